/*
 * Order book snapshot with buy and sell lists of OrderbookState, plus a timestamp and seqNo.
 */
package net.ixmedor.bitcoin.data.model.response

import orderbook.OrderbookState

import com.google.gson.annotations.SerializedName

class OrderbookResponse : IxmedorBaseResponse() {
    @SerializedName("buy")
    var buy: List<OrderbookState>? = null

    @SerializedName("sell")
    var sell: List<OrderbookState>? = null

    @SerializedName("timestamp")
    var timestamp: Long? = null

    /**
     * A nullable Long, so a missing seqNo stays null rather than zero.
     */
    @SerializedName("seqNo")
    var seqNo: Long? = null
}
