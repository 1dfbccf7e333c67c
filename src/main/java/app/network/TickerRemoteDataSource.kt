/*
 * Implements the exchange ticker data source by calling the public REST API for one market and
 * converting the response with TickerMapper.
 */
package app.network

import app.ixmedor.model.Ticker
import app.service.TickerMapper
import app.util.mapSuccess
import core.api.AccountRequestProvider
import io.reactivex.Single
import net.ixmedor.bitcoin.data.network.rest.RetrofitPublicIxmeDorApi

class TickerRemoteDataSource(
    private val publicIxmeDorApi: RetrofitPublicIxmeDorApi,
    private val tickerRemoteDataSourceMapper: TickerMapper,
    private val schedulersProvider: AccountRequestProvider
) : app.exchange.api.TickerRemoteDataSource {

    override fun getTickerForSingleMarket(marketCode: String): Single<Ticker> {
        // toTicker is passed to mapSuccess for the API response, and subscribeOn runs the
        // subscription, and with it the request, on the provider's io scheduler.
        return publicIxmeDorApi.getTickerForSingleMarket(marketCode).mapSuccess(tickerRemoteDataSourceMapper::toTicker)
            .subscribeOn(schedulersProvider.io)
    }

}
