/*
 * Implements TickerRepository by passing the market code straight to the remote data source and
 * returning its Single unchanged.
 */
package app.repository

import app.ixmedor.model.Ticker
import app.exchange.api.TickerRemoteDataSource
import app.markets.TickerRepository
import io.reactivex.Single

class TickerRepositoryImpl(
    private val tickerRemoteDataSource: TickerRemoteDataSource
) : TickerRepository {

    override fun getTickerForSingleMarket(marketCode: String): Single<Ticker> =
        tickerRemoteDataSource.getTickerForSingleMarket(marketCode)
}
