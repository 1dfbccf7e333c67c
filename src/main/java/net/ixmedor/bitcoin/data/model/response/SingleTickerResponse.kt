/*
 * Reply with one ticker, typed through the MarketTicker alias of app.ixmedor.model.Ticker.
 */
package net.ixmedor.bitcoin.data.model.response

import app.ixmedor.model.Ticker as MarketTicker

import com.google.gson.annotations.SerializedName

class SingleTickerResponse : IxmedorBaseResponse() {
    @SerializedName("ticker")
    var ticker: MarketTicker? = null
}
