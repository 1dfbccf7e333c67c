/*
 * Keeps markets in a process-local map keyed by market code, with no persistence.
 */
package app.markets.data

import app.ixmedor.model.Market

class InMemoryMarketRepository : MarketRepository {
    private val marketsByCode = mutableMapOf<String, Market>()

    override fun saveMarkets(markets: Set<Market>) {
        // A market with an existing code replaces the earlier entry; markets absent from the set
        // are kept.
        markets.forEach { market ->
            marketsByCode[market.marketCode] = market
        }
    }

    override fun getMarketByCode(code: String): Market? {
        return marketsByCode[code]
    }

    override fun getAllMarkets(): Set<Market> {
        return marketsByCode.values.toSet()
    }
}
