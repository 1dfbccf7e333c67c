package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * Null when the body has no items key.
 */
class OffersResponse : IxmedorBaseResponse() {
    @c_2("items")
    var items: List<IxmedorOfferEntity>? = null
}
