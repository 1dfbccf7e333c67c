/*
 * Stores markets and looks them up by code or all together.
 */
package app.markets.data

import app.ixmedor.model.Market

interface MarketRepository {
    fun saveMarkets(markets: Set<Market>)

    fun getMarketByCode(code: String): Market?

    fun getAllMarkets(): Set<Market>
}
