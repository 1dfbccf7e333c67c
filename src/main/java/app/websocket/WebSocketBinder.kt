/*
 * Keeps a WebSocketOperations and a Gson instance; declares no further members.
 */
package app.websocket

import com.google.gson.Gson

class WebSocketBinder(
    private val webSocketOperations: WebSocketOperations,
    private val gson: Gson
)
