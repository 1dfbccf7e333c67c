/*
 * Builds trading data from two sources: one-shot Singles come from ixmedorApiDataSource, while
 * Flowables come from subjects held by webSocketsRepository. Most fetches also ask the socket
 * controller to refresh the matching feed each time they are subscribed, so a snapshot and the
 * live feed are requested together. Settings, currency pair and pair id are read from user on each
 * call or mapping, so they follow changes to the session.
 */
package app.trade

import api.ErrorResult
import app.ixmedor.mapper.OrderbookMapper
import app.market.ui.Candle
import app.market.ui.CurrencyPair
import app.market.ui.Trade
import app.market.ui.TickerItem
import app.trade2.OrderbooksBidAndAsk
import io.reactivex.subjects.PublishSubject as InteractorSubject
import app.storage.ExchangeUiSettings
import app.trading.TradingOffersController
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import trading.IxmedorApiDataSource

class TradeRepositoryImpl(
    private val ixmedorApiDataSource: IxmedorApiDataSource,
    private val webSocketsRepository: TradingOffersController,
    private val user: app.storage.SessionState) : TradeRepository {

    override fun getConfig(): ExchangeUiSettings {
        return user.counters
    }

    /**
     * loadCountStream yields a holder whose orderbookSubject becomes the Flowable. With LATEST
     * backpressure a slow consumer gets the newest book instead of every update.
     */
    override fun streamTransactions(limit: Int, apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<OrderbooksBidAndAsk> {
        return webSocketsRepository
            .loadCountStream(limit, apiInteractorPublishSubject)
            .flatMapPublisher { it.orderbookSubject.toFlowable(BackpressureStrategy.LATEST) }
            .map {
                OrderbookMapper.fromIxmedorOrderbook(it, user.currencyPair)
            }
    }

    /**
     * zipWith emits only after both the orderbook and the user's offers arrive, and a failure of
     * either fails the whole Single. The value returned by markUserOffers is discarded, and the
     * built book is returned. The socket refresh runs on every subscription.
     */
    override fun fetchTransactions(limit: Int, offset: Int, apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<OrderbooksBidAndAsk> {
        return ixmedorApiDataSource.fetchOrderbook(limit, apiInteractorPublishSubject)
            .map { OrderbookMapper.buildBidAndAskOrderbooks(it, offset, user.currencyPair, user.getSecondaryCounter())  }
            .zipWith(ixmedorApiDataSource.fetchUserOffers(apiInteractorPublishSubject))
                { orderBook, offers -> orderBook.apply { OrderbookMapper.markUserOffers(orderBook, offers) }}
            .doOnSubscribe {
                webSocketsRepository.refreshCounts(apiInteractorPublishSubject)
            }
    }

    override fun fetchUserInfo(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<TickerItem> {
        return ixmedorApiDataSource.fetchUserInfo(apiInteractorPublishSubject)
                .doOnSubscribe {
                    webSocketsRepository.refreshSummary(apiInteractorPublishSubject)
                }
    }

    override fun streamUserInfo(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<TickerItem> {
        return webSocketsRepository.loadStatusChecked(apiInteractorPublishSubject)
            .flatMapPublisher { it.toFlowable(BackpressureStrategy.LATEST) }
    }

    /**
     * Each subscription also asks the socket controller to refresh its sessions feed.
     */
    override fun fetchOffers(limit: Int, apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<List<Trade>> {
        return ixmedorApiDataSource.fetchOffers(limit, apiInteractorPublishSubject).doOnSubscribe {
            webSocketsRepository.refreshSessions(apiInteractorPublishSubject)
        }
    }

    /**
     * Unlike the other streams, the counter is obtained when this method is called, not when the
     * Flowable is subscribed.
     */
    override fun streamOffers(limit: Int, apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<List<Trade>> {
        return webSocketsRepository.getOrCreateCounter(limit, apiInteractorPublishSubject).items
            .toFlowable(BackpressureStrategy.LATEST)
    }

    override fun streamAccount(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<TickerItem> {
        return webSocketsRepository.loadStatus(apiInteractorPublishSubject)
            .flatMapPublisher { it.toFlowable(BackpressureStrategy.LATEST) }
    }

    override fun isPremium(): Boolean {
        return user.stayLoggedIn()
    }

    override fun fetchCurrencyPairs(): Single<List<Candle>> {
        return ixmedorApiDataSource.fetchCurrencyPairs()
    }

    /**
     * Same request as fetchTransactions, but mapped with fromIxmedorOrderbook: no offset or pair
     * id is applied and user offers are not marked.
     */
    override fun fetchOrderHistory(limit: Int, apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<OrderbooksBidAndAsk> {
        return ixmedorApiDataSource.fetchOrderbook(limit, apiInteractorPublishSubject)
                .map { OrderbookMapper.fromIxmedorOrderbook(it, user.currencyPair) }
                .doOnSubscribe {
                    webSocketsRepository.refreshCounts(apiInteractorPublishSubject)
                }
    }

    override fun getCurrencyPair(): CurrencyPair {
        return user.currencyPair
    }

    override fun getCurrencyPairId(): Int {
        return user.getSecondaryCounter()
    }

    override fun fetchAccountStatus(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<TickerItem> {
        return ixmedorApiDataSource.fetchAccountStatus(apiInteractorPublishSubject)
                .doOnSubscribe {
                    webSocketsRepository.refreshHeader(apiInteractorPublishSubject)
                }
    }

    /**
     * For every socket update, blockingGet runs the user-offers request on the thread that
     * delivers the update, so each book waits for that request; an error from it ends the stream
     * with that error.
     */
    override fun streamOrderBook(limit: Int, depth: Int, apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<OrderbooksBidAndAsk> {
        return webSocketsRepository.loadCountStream(limit, apiInteractorPublishSubject)
                .flatMapPublisher { it.orderbookSubject.toFlowable(BackpressureStrategy.LATEST) }
                .map {
                    OrderbookMapper.buildBidAndAskOrderbooks(it, depth, user.currencyPair, user.getSecondaryCounter()).apply {
                        val offers = ixmedorApiDataSource.fetchUserOffers(apiInteractorPublishSubject).blockingGet()
                        OrderbookMapper.markUserOffers(this, offers)
                    }
                }
    }
}
