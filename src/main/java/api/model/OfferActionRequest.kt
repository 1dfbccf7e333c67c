/*
 * Request body that carries an action on an offer, with an optional rejection reason and exchange
 * offer id; the offer itself goes under the JSON key "state".
 */
package api.model

import com.google.gson.annotations.SerializedName
import market.offers.Offer

class OfferActionRequest(
    @SerializedName("action") val action: String = "",
    @SerializedName("rejectionReason") private val rejectionReason: String = "",
    @SerializedName("exchangeOfferId") private val exchangeOfferId: String = "",
    @SerializedName("state") val offer: Offer = Offer()
)
