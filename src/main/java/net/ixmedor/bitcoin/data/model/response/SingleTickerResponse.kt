package net.ixmedor.bitcoin.data.model.response

import app.ixmedor.model.Ticker as MarketTicker

import com.google.gson.annotations.SerializedName as c_2

/**
 * Null when the body has no ticker key.
 */
class SingleTickerResponse : IxmedorBaseResponse() {
    @c_2("ticker")
    var ticker: MarketTicker? = null
}
