/*
 * Declares fetching the ticker for one market code as a Single.
 */
package app.repository2

import app.ixmedor.model.Ticker
import io.reactivex.Single

interface TickerRepository {

    fun getTickerForSingleMarket(tickerCode: String): Single<Ticker>
}
