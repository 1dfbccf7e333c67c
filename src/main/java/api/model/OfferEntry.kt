/*
 * Maps one offer entry read from JSON. A JSON null in any nullable field leaves it null, so each
 * getter hands back an empty string or a new OfferDetail instead.
 */
package api.model

import com.google.gson.annotations.SerializedName
import market.offers.OfferDetail

class OfferEntry(
    @SerializedName("entryType") private val entryType: String? = "",
    @SerializedName("rate") private val rate: Double = 0.0,
    @SerializedName("action") private val action: String? = "",
    @SerializedName("offerId") private val offerId: String? = "",
    @SerializedName("market") private val market: String? = "",
    @SerializedName("state") private val state: OfferDetail? = OfferDetail()
) {
    fun getAction(): String {
        return action ?: ""
    }

    fun getMarket(): String {
        return market ?: ""
    }

    fun getOfferId(): String {
        return offerId ?: ""
    }

    /**
     * When state is null a fresh OfferDetail is built on every call, so changes made to the
     * returned object are not kept.
     */
    fun getState(): OfferDetail {
        return state ?: OfferDetail()
    }
}
