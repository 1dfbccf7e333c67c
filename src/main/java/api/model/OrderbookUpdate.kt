/*
 * Orderbook update whose entry changes are read from the "changes" key, defaulting to an empty
 * list.
 */
package api.model

import api.ApiResponse
import com.google.gson.annotations.SerializedName

class OrderbookUpdate(@SerializedName("changes") val webSocketOrderbookEntryList: List<WebSocketOrderbookEntry> = emptyList()) : ApiResponse()
