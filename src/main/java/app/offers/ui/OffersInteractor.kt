/*
 * Callbacks on the host; openMarketPair takes a nullable pair, so implementations must cope with
 * null.
 */
package app.offers.ui

import app.market.ui.CurrencyPair

/**
 * What the offers screens ask of their host activity: go to the markets to create a new order, or
 * open the trading screen of a pair.
 */
interface OffersInteractor {
    fun onSelectMarkets()

    fun openMarketPair(pair: CurrencyPair?)
}
