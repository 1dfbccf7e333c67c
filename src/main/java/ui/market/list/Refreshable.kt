/*
 * Lets a market row refresh itself after binding, outside compact mode.
 */
package ui.market.list

internal fun interface Refreshable {
    fun refresh()
}
