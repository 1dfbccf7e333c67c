/*
 * Maps each key of the "items" object to its MarketStats entry.
 */
package net.ixmedor.bitcoin.data.model.response

import stats.MarketStats

import com.google.gson.annotations.SerializedName

class StatsResponse : IxmedorBaseResponse() {
    @SerializedName("items")
    var items: Map<String, MarketStats>? = null
}
