package net.ixmedor.bitcoin.data.model.response

import app.ixmedor.model.Ticker as MarketTicker

import com.google.gson.annotations.SerializedName as c_2

/**
 * Keyed by the string names in the body's items map.
 */
class TickerResponse : IxmedorBaseResponse() {
    @c_2("items")
    var items: Map<String, MarketTicker>? = null
}
