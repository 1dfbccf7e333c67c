/*
 * Maps each key of the "items" object to a Ticker, imported under the MarketTicker alias.
 */
package net.ixmedor.bitcoin.data.model.response

import app.ixmedor.model.Ticker as MarketTicker

import com.google.gson.annotations.SerializedName

class TickerResponse : IxmedorBaseResponse() {
    @SerializedName("items")
    var items: Map<String, MarketTicker>? = null
}
