/*
 * A single shared Message instance carrying no data.
 */
package app.websocket.model

object EmptyMessage : Message()
