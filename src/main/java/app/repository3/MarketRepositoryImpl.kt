/*
 * Implements MarketRepository on top of the API data source, the offers controller, session state,
 * a favorites store and app settings. Market lists reach callers in two ways: a one-shot fetch
 * from the API and a live stream that the offers controller pushes into a relay. Each list is
 * flagged against the stored favorites before it is passed on. Favorites are added and removed in
 * the store, and the selected tab is kept in settings.
 */
package app.repository3

import api.ErrorResult
import app.market.ui.CurrencyPair
import app.market.ui.TickerItem
import app.rates.store.RatesCache
import app.settings2.AppSettings
import app.storage.ExchangeUiSettings
import app.storage.SessionState
import app.trading.TradingOffersController
import com.jakewharton.rxrelay2.PublishRelay
import oblavik.OblaVikRepository
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.rxkotlin.zipWith
import io.reactivex.subjects.PublishSubject
import trading.IxmedorApiDataSource

class MarketRepositoryImpl(
    private val ixmedorApiDataSource: IxmedorApiDataSource,
    private val webSocketsRepository: TradingOffersController,
    private val user: SessionState,
    private val databaseRepository: OblaVikRepository,
    private val sharedPreferencesManager: AppSettings
) : MarketRepository {

    override fun selectCurrencyPair(currencyPair: CurrencyPair) {
        // The offers controller is refreshed first, and only then is the new pair stored in the
        // session.
        webSocketsRepository.refreshAll()
        user.currencyPair = currencyPair
    }

    /**
     * Returns the name of the session's default currency.
     */
    override fun getUserId(): String
        = user.defaultCurrency.name

    /**
     * Deletes this market from the stored favorites.
     */
    override fun getMarketInfo(market: TickerItem): Completable {
        return databaseRepository.removeFavorite(market)
    }

    /**
     * Both fields report errors to the same subject, so failures from the fetch and from the
     * stream reach one place.
     */
    override fun loadMarkets(exceptionSubject: PublishSubject<ErrorResult>): RatesCache {
        return RatesCache().apply {
            cachedSingle = markActiveMarkets(ixmedorApiDataSource.fetchMarkets(exceptionSubject))
            cachedObservable = observeMarkets(exceptionSubject)
        }
    }

    override fun getSelectedTab(): Int
        = sharedPreferencesManager.marketsToggleLayout
    override fun setSelectedTab(value: Int) {
            sharedPreferencesManager.marketsToggleLayout = value
        }

    /**
     * Saves this market to the stored favorites.
     */
    override fun getMarketStats(market: TickerItem): Completable {
        return databaseRepository.addFavorite(market)
    }

    /**
     * LATEST keeps only the newest list when downstream falls behind, so intermediate snapshots
     * are dropped.
     */
    override fun observeMarkets(apiInteractorPublishSubject: PublishSubject<ErrorResult>): Flowable<List<TickerItem>> {
        val relay = PublishRelay.create<List<TickerItem>>()
        webSocketsRepository.refreshOffers(relay, apiInteractorPublishSubject)
        return relay.toFlowable(BackpressureStrategy.LATEST)
                .map { markets ->
                    val favorites = databaseRepository.getFavorites().blockingGet()
                    // Favorites are read again with a blocking call on every emission, which holds
                    // up the emitting thread until the store answers.
                    for (tickerItem in markets) {
                        for (favorite in favorites) {
                            // Items match on currencyPair equality, and this only ever sets the
                            // flag to true.
                            if (tickerItem.currencyPair == favorite.currencyPair) {
                                tickerItem.setFavorite(true)
                            }
                        }
                    }

                    markets.toMutableList()
                }
    }

    override fun getUserState(): ExchangeUiSettings
        = user.counters

    /**
     * The zip waits for both the fetch and the favorites, and an error from either one fails the
     * result.
     */
    private fun markActiveMarkets(v: Single<List<TickerItem>>): Single<List<TickerItem>> =
        v.zipWith(databaseRepository.getFavorites()) { it, favoritePairs ->
            for (tickerItem in it) {
                for (favorite in favoritePairs) {
                    if (tickerItem.currencyPair == favorite.currencyPair) {
                        tickerItem.setFavorite(true)
                    }
                }
            }

            // Returns a new mutable list that holds the same item objects, now flagged.
            it.toMutableList()
        }
}
