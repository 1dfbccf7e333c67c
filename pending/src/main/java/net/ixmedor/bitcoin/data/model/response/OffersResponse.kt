package net.ixmedor.bitcoin.data.model.response

import s6.c_2

/**
 * Null when the body has no items key.
 */
class OffersResponse : IxmedorBaseResponse() {
    @c_2("items")
    var items: List<IxmedorOfferEntity>? = null
}
