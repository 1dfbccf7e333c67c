/*
 * Adds one no-argument callback, onMarketSelected, to the MainView contract.
 */
package app.markets2

import main.MainView

interface MarketsEventListener: MainView {
    fun onMarketSelected()
}
