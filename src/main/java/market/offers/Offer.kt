package market.offers

import app.market.ui.CurrencyPair
import app.provider.CurrencyRegistry
import java.math.BigDecimal
import java.math.BigDecimal.ZERO
import com.google.gson.annotations.SerializedName as c_2

/**
 * Open class. Rate alone stays nullable while other amounts default to zero.
 */
open class Offer(
    @c_2("id") val id: String = "",
    @c_2("operationId") private val operationId: String = "",
    @c_2("userId") private val userId: String = "",
    @c_2("market") val market: String = "",
    @c_2("amount") val amount: BigDecimal = ZERO,
    @c_2("rate") val rate: BigDecimal? = ZERO,
    @c_2("stopRate") val stopRate: BigDecimal = ZERO,
    @c_2("offerType") val offerType: String = "",
    @c_2("mode") val mode: String = "",
    @c_2("balances") private val balances: Map<String, String> = emptyMap(),
    @c_2("createdAt") val createdAt: Long = 0,
    @c_2("status") private val status: String? = ""
) {
    /**
     * Null when CurrencyRegistry cannot parse the market string.
     */
    val marketInfo: CurrencyPair?
        get() = CurrencyRegistry.parsePair(market)
}
