/*
 * Socket push of order book changes with a timestamp; it lacks the base status and errors.
 */
package net.ixmedor.bitcoin.data.model.response

import orderbook.Orderbook

import com.google.gson.annotations.SerializedName

class OrderbookWebSocketResponse(
    @SerializedName("changes") val changes: List<Orderbook>,
    @SerializedName("timestamp") val timestamp: Long,
)
