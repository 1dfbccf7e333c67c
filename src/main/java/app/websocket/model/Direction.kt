/*
 * Two directions, UP and DOWN, with no further data.
 */
package app.websocket.model

enum class Direction {
	UP, DOWN
}
