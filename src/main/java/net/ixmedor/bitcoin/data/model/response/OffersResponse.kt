/*
 * Wraps the "items" array of IxmedorOfferEntity; it stays null when the key is absent.
 */
package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName

class OffersResponse : IxmedorBaseResponse() {
    @SerializedName("items")
    var items: List<IxmedorOfferEntity>? = null
}
