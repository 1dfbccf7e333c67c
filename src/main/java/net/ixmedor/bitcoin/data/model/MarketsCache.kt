package net.ixmedor.bitcoin.data.model

import market.Market
import java.util.concurrent.ConcurrentHashMap

class MarketsCache {

    /**
     * Markets by their uppercased code; filled as codes are parsed, from any thread.
     */
    private val markets = ConcurrentHashMap<String, Market>()

    fun getMarketByCode(marketCode: String): Market? {
        return markets[marketCode]
    }

    fun putMarket(marketCode: String, market: Market) {
        markets[marketCode] = market
    }

}
