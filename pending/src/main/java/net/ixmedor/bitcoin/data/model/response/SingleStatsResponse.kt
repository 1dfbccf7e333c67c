package net.ixmedor.bitcoin.data.model.response

import stats.MarketStats

import s6.c_2

/**
 * Null when the body has no stats key.
 */
class SingleStatsResponse : IxmedorBaseResponse() {
    @c_2("stats")
    var stats: MarketStats? = null
}
