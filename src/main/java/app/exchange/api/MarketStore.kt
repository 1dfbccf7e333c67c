/*
 * Declares a holder of a Market set with lookup by name.
 */
package app.exchange.api

import app.ixmedor.model.Market

interface MarketStore {

    val markets: Set<Market>

    fun getMarket(name: String): Market?

    fun setMarkets(markets: Set<Market>)
}
