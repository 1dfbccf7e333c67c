/*
 * Keeps favourite markets in the market store: lookups by code, saving and reading all go straight
 * to the store.
 */
package app.repository

import app.ixmedor.model.Market
import app.exchange.api.MarketStore
import app.markets.FavoritesRepository

class MarketCacheRepository(
        private val marketCacheDataSource: MarketStore
) : FavoritesRepository {
    override fun getMarket(code: String): Market? {
        return marketCacheDataSource.getMarket(code)
    }

    override fun saveFavorites(markets: Set<Market>) {
        marketCacheDataSource.setMarkets(markets)
    }

    /**
     * The set is read from the store on each access, and no copy is kept here.
     */
    override val favorites: Set<Market> get() {
        return marketCacheDataSource.markets
    }
}
