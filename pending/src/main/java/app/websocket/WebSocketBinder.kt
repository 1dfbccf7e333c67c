package app.websocket

import r6.f_2

/**
 * Holds its dependencies but has no members of its own.
 */
class WebSocketBinder(
    private val webSocketOperations: WebSocketOperations,
    private val gson: f_2
)
