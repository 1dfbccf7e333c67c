/*
 * Describes one executed trade: its market, time, amount, rate, taker flag, user action and
 * commission. Null JSON values read as empty strings or zero. The profit against a given market
 * rate is computed on request and kept as formatted text.
 */
package market.offers

import app.market.ui.CurrencyPair
import app.provider.CurrencyRegistry
import app.settings2.CurrencyFormat
import app.settings2.DateFormat
import java.math.BigDecimal
import java.math.BigDecimal.ZERO
import org.joda.time.DateTime
import com.google.gson.annotations.SerializedName

class TradeHistoryItem(
    @SerializedName("id") private val rawId: String? = "",
    @SerializedName("market") private val rawMarket: String? = "",
    @SerializedName("time") private val timestamp: Long = 0,
    @SerializedName("amount") private val rawAmount: BigDecimal? = ZERO,
    @SerializedName("rate") private val rawRate: BigDecimal? = ZERO,
    @SerializedName("initializedBy") private val initializedBy: String? = "",
    @SerializedName("wasTaker") val wasTaker: Boolean = false,
    @SerializedName("userAction") private val rawUserAction: String? = null,
    @SerializedName("commissionValue") val commissionValue: String? = null
) {
    val id: String
        get() = rawId.orEmpty()

    val market: String
        get() = rawMarket.orEmpty()

    /**
     * Converted from the raw timestamp on each access.
     */
    val time: DateTime
        get() = DateFormat.toLocalDateTime(timestamp)

    val amount: BigDecimal
        get() = rawAmount ?: ZERO

    val rate: BigDecimal
        get() = rawRate ?: ZERO

    val userAction: String
        get() = rawUserAction.orEmpty()

    @Transient var profitValue: String = "0"
        private set

    private fun countTotalAmount(): BigDecimal {
        return amount * rate
    }

    val marketInfo: CurrencyPair?
        get() = CurrencyRegistry.parsePair(market)

    // Difference between the amount valued at marketRate and at the trade's own rate
    fun calculateProfit(marketRate: BigDecimal) {
        // Example: amount 2, rate 10 and marketRate 12 give 24 minus 20, so a profit of 4.
        val total = amount * marketRate
        // Throws if market does not parse to a pair, because marketInfo is forced non-null. The
        // result is formatted in the pair's second currency.
        profitValue = CurrencyFormat.toPlainCurrency(total - this.countTotalAmount(), marketInfo!!.secondName)
    }
}
