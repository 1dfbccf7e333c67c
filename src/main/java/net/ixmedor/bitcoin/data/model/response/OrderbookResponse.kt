package net.ixmedor.bitcoin.data.model.response

import orderbook.OrderbookState

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both sides, timestamp and sequence number are nullable and may each be missing independently.
 */
class OrderbookResponse : IxmedorBaseResponse() {
    @c_2("buy")
    var buy: List<OrderbookState>? = null

    @c_2("sell")
    var sell: List<OrderbookState>? = null

    @c_2("timestamp")
    var timestamp: Long? = null

    @c_2("seqNo")
    var seqNo: Long? = null
}
