/*
 * Sealed root of the message kinds, so its subclasses form a closed set.
 */
package app.websocket.model

sealed class Message
