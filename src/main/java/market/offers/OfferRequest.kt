package market.offers

import com.google.gson.annotations.SerializedName as c_2

/**
 * Rate, balances and the stop-rate flag are optional, while balances and the flag can be set after
 * construction.
 */
class OfferRequest(
    @c_2("offerType") override val offerType: String,
    @c_2("amount") override val amount: String,
    @c_2("stopRate") val stopRate: String,
    @c_2("mode") override val mode: String,
    @c_2("rate") private val rate: String? = null,
    @c_2("balances") private var balances: Map<String, String>? = null,
    @c_2("ignoreInvalidStopRate") private var ignoreInvalidStopRate: Boolean = false
) : OfferParams {
    fun setBalances(balances: Map<String, String>?) {
        this.balances = balances
    }

    fun setIgnoreInvalidStopRate(ignoreInvalidStopRate: Boolean) {
        this.ignoreInvalidStopRate = ignoreInvalidStopRate
    }
}
