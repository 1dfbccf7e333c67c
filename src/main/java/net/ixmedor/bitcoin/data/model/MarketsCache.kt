package net.ixmedor.bitcoin.data.model

import market.Market

class MarketsCache {

    fun getMarketByCode(marketCode: String): Market? {
        // Calling this throws NotImplementedError.
        TODO()
    }

    fun putMarket(marketCode: String, market: Market) {
    }

}
