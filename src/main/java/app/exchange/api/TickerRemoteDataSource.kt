/*
 * Declares a fetch of one Ticker for a market named by a String.
 */
package app.exchange.api

import app.ixmedor.model.Ticker
import io.reactivex.Single

interface TickerRemoteDataSource {
    fun getTickerForSingleMarket(marketName: String): Single<Ticker>
}
