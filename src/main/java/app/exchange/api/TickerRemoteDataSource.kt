package app.exchange.api

import app.ixmedor.model.Ticker
import io.reactivex.Single as v_2

/**
 * Fetches the ticker for one market by its name.
 */
interface TickerRemoteDataSource {
    fun getTickerForSingleMarket(marketName: String): v_2<Ticker>
}
