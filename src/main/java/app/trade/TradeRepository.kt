/*
 * Declares data access for the trading screens: one-shot Single fetches and continuous Flowable
 * streams of orderbooks, offers and ticker data, plus direct getters for the current pair, pair id
 * and settings. Most calls take a PublishSubject of ErrorResult that is passed on to the data
 * sources.
 */
package app.trade

import api.ErrorResult
import app.market.ui.Candle
import app.market.ui.CurrencyPair
import app.market.ui.Trade
import app.market.ui.TickerItem
import app.trade2.OrderbooksBidAndAsk
import io.reactivex.subjects.PublishSubject as InteractorSubject
import app.storage.ExchangeUiSettings
import io.reactivex.Flowable
import io.reactivex.Single

interface TradeRepository {
    fun getConfig(): ExchangeUiSettings

    fun streamTransactions(limit: Int, apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<OrderbooksBidAndAsk>

    /**
     * In TradeRepositoryImpl, offset fills the same orderbook-builder argument that
     * streamOrderBook fills with depth.
     */
    fun fetchTransactions(limit: Int, offset: Int, apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<OrderbooksBidAndAsk>

    fun fetchUserInfo(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<TickerItem>

    fun streamUserInfo(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<TickerItem>

    fun fetchOffers(limit: Int, apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<List<Trade>>

    fun streamOffers(limit: Int, apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<List<Trade>>

    fun streamAccount(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<TickerItem>

    /**
     * The implementation returns the session's stay-logged-in setting here.
     */
    fun isPremium(): Boolean

    fun fetchCurrencyPairs(): Single<List<Candle>>

    fun fetchOrderHistory(limit: Int, apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<OrderbooksBidAndAsk>

    fun getCurrencyPair(): CurrencyPair

    /**
     * The implementation returns the session's secondary counter.
     */
    fun getCurrencyPairId(): Int

    fun fetchAccountStatus(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<TickerItem>

    fun streamOrderBook(limit: Int, depth: Int, apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<OrderbooksBidAndAsk>
}
