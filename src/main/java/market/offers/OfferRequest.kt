/*
 * Request body for placing an offer, implementing OfferParams with amounts and rates as strings.
 * Rate is optional. Balances and the stop-rate flag are vars so they can be set after
 * construction.
 */
package market.offers

import com.google.gson.annotations.SerializedName

class OfferRequest(
    @SerializedName("offerType") override val offerType: String,
    @SerializedName("amount") override val amount: String,
    @SerializedName("stopRate") val stopRate: String,
    @SerializedName("mode") override val mode: String,
    @SerializedName("rate") private val rate: String? = null,
    @SerializedName("balances") private var balances: Map<String, String>? = null,
    @SerializedName("ignoreInvalidStopRate") private var ignoreInvalidStopRate: Boolean = false
) : OfferParams {
    fun setBalances(balances: Map<String, String>?) {
        this.balances = balances
    }

    /**
     * Set this before the request is serialised, because the flag defaults to false.
     */
    fun setIgnoreInvalidStopRate(ignoreInvalidStopRate: Boolean) {
        this.ignoreInvalidStopRate = ignoreInvalidStopRate
    }
}
