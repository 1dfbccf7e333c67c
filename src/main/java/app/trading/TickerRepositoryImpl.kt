/*
 * Implements each stream by making one call on the exchange data source and repeating it on a
 * fixed interval. Each method hands the given ErrorResult subject to the data source unchanged. It
 * then applies repeatWhen with a FixedDelayRetryHandler built from a seconds constant. repeatWhen
 * only resubscribes after the source completes, so an error from the data source ends the stream
 * rather than repeating it.
 */
package app.trading

import api.ErrorResult
import app.api.repository.FixedDelayRetryHandler
import app.market.ui.TickerItem
import wallet.Balance
import io.reactivex.subjects.PublishSubject as InteractorSubject
import io.reactivex.Flowable
import trading.IxmedorApiDataSource as ExchangeApiDataSource

class TickerRepositoryImpl(
    private val apiDataSource: ExchangeApiDataSource
) : TickerRepository {

    override fun observeTrades(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<List<Balance>> {
        return apiDataSource.getBalances(apiInteractorPublishSubject)
            .repeatWhen(FixedDelayRetryHandler(TRADES_FETCH_TIME_IN_S))
    }

    override fun observeTicker(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<TickerItem> {
        // The ticker stream is fed by fetchUserInfo.
        return apiDataSource.fetchUserInfo(apiInteractorPublishSubject)
            .repeatWhen(FixedDelayRetryHandler(TICKER_FETCH_TIME_IN_S))
    }

    override fun observeTickerRealtime(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<TickerItem> {
        return apiDataSource.fetchAccountStatus(apiInteractorPublishSubject)
            .repeatWhen(FixedDelayRetryHandler(TICKER_REALTIME_FETCH_TIME_IN_S))
    }

    /**
     * Polling intervals in seconds: the realtime ticker uses 5, trades use 30 and the ticker uses
     * 60.
     */
    companion object {
        private const val TICKER_FETCH_TIME_IN_S = 60L
        private const val TICKER_REALTIME_FETCH_TIME_IN_S = 5L
        private const val TRADES_FETCH_TIME_IN_S = 30L
    }
}
