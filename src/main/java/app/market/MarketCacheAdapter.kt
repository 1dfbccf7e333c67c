/*
 * Each of the three store members delegates directly to the wrapped repository, so the adapter
 * keeps no state of its own.
 */
package app.market

import app.ixmedor.model.Market
import app.exchange.api.MarketStore
import app.markets.data.MarketRepository

/**
 * Adapts [MarketRepository] to [MarketStore].
 */
class MarketCacheAdapter(
    private val marketCache: MarketRepository
) : MarketStore {

    override fun setMarkets(markets: Set<Market>) {
        marketCache.saveMarkets(markets)
    }

    override fun getMarket(code: String): Market? {
        return marketCache.getMarketByCode(code)
    }

    /**
     * A getter with no backing field, so every read calls getAllMarkets again instead of returning
     * a stored set.
     */
    override val markets: Set<Market> get() {
        return marketCache.getAllMarkets()
    }

}
