/*
 * Common shape of every topic: module, path and a derived key.
 */
package app.websocket.model

sealed class Topic {
	abstract val module: String
	abstract val path: String
	abstract val key: String
}
