package net.ixmedor.bitcoin.data.model.response

import orderbook.Orderbook

import com.google.gson.annotations.SerializedName as c_2

/**
 * Does not extend the base class, so this message carries no status or errors fields.
 */
class OrderbookWebSocketResponse(
    @c_2("changes") val changes: List<Orderbook>,
    @c_2("timestamp") val timestamp: Long,
)
