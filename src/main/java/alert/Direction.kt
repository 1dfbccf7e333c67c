/*
 * Two directions, used by alert rows for their arrow icon.
 */
package alert

enum class Direction {
    UP, DOWN
}
