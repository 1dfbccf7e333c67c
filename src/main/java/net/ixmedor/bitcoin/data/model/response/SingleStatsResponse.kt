package net.ixmedor.bitcoin.data.model.response

import stats.MarketStats

import com.google.gson.annotations.SerializedName as c_2

/**
 * Null when the body has no stats key.
 */
class SingleStatsResponse : IxmedorBaseResponse() {
    @c_2("stats")
    var stats: MarketStats? = null
}
