/*
 * Unchecked exception with the fixed message "Websocket Failure" and no cause.
 */
package net.ixmedor.bitcoin.api.exeptions

class WebSocketFailureException : RuntimeException("Websocket Failure")
