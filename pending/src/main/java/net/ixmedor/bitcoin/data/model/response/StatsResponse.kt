package net.ixmedor.bitcoin.data.model.response

import stats.MarketStats

import s6.c_2

/**
 * Keyed by the string names in the body's items map.
 */
class StatsResponse : IxmedorBaseResponse() {
    @c_2("items")
    var items: Map<String, MarketStats>? = null
}
