/*
 * Reply carrying one MarketStats under "stats"; it stays null if that key is absent.
 */
package net.ixmedor.bitcoin.data.model.response

import stats.MarketStats

import com.google.gson.annotations.SerializedName

class SingleStatsResponse : IxmedorBaseResponse() {
    @SerializedName("stats")
    var stats: MarketStats? = null
}
