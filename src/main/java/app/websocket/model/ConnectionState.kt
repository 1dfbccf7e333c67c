/*
 * States of a connection, separating a remote close from an internal one.
 */
package app.websocket.model

enum class ConnectionState {
	OPEN,
	REMOTE_CLOSED,
	INTERNAL_CLOSED,
	ERROR;
}
