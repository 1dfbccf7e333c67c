/*
 * Declares a one-shot Single fetch of the Ticker for one market given by string.
 */
package app.markets

import app.ixmedor.model.Ticker
import io.reactivex.Single

interface TickerRepository {
    fun getTickerForSingleMarket(market: String): Single<Ticker>
}
