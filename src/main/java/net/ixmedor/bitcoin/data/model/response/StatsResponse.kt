package net.ixmedor.bitcoin.data.model.response

import stats.MarketStats

import com.google.gson.annotations.SerializedName as c_2

/**
 * Keyed by the string names in the body's items map.
 */
class StatsResponse : IxmedorBaseResponse() {
    @c_2("items")
    var items: Map<String, MarketStats>? = null
}
