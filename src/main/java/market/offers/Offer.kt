/*
 * Describes an offer with its market, amount, rates, type, mode and creation time. Money fields
 * use BigDecimal, and rate is the only nullable one. The market string becomes a currency pair
 * only when asked for.
 */
package market.offers

import app.market.ui.CurrencyPair
import app.provider.CurrencyRegistry
import java.math.BigDecimal
import java.math.BigDecimal.ZERO
import com.google.gson.annotations.SerializedName

open class Offer(
    @SerializedName("id") val id: String = "",
    @SerializedName("operationId") private val operationId: String = "",
    @SerializedName("userId") private val userId: String = "",
    @SerializedName("market") val market: String = "",
    @SerializedName("amount") val amount: BigDecimal = ZERO,
    @SerializedName("rate") val rate: BigDecimal? = ZERO,
    @SerializedName("stopRate") val stopRate: BigDecimal = ZERO,
    @SerializedName("offerType") val offerType: String = "",
    @SerializedName("mode") val mode: String = "",
    @SerializedName("balances") private val balances: Map<String, String> = emptyMap(),
    @SerializedName("createdAt") val createdAt: Long = 0,
    @SerializedName("status") private val status: String? = ""
) {
    /**
     * Parsed from market through CurrencyRegistry on every access. It may be null, so callers must
     * check it before use.
     */
    val marketInfo: CurrencyPair?
        get() = CurrencyRegistry.parsePair(market)
}
