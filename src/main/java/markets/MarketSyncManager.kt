/*
 * Holds the remote, local and cache stores, resets them on request, and persists market state:
 * loadMarkets turns each list emitted by the local store's state stream into a set of Market
 * values and saves it through the given CurrencyRepository.
 */
package markets

import android.annotation.SuppressLint
import app.balance.BalanceStore
import app.currency3.Currency
import app.market.ui.TickerItem
import app.ixmedor.model.Market
import app.repository2.CurrencyRepository
import app.trading.stream.TradeStreams
import io.reactivex.rxkotlin.subscribeBy
import logging.Logger
import trading.state.TradingDataStore

class MarketSyncManager {
    // The Java callers read the stores as remoteMarkets(), localMarkets() and marketCache().
    @get:JvmName("remoteMarkets")
    val remoteMarkets = TradeStreams()
    @get:JvmName("localMarkets")
    val localMarkets = TradingDataStore()
    @get:JvmName("marketCache")
    val marketCache = BalanceStore()

    fun clearAll() {
        localMarkets.reset()
        remoteMarkets.reset()
        marketCache.reset()
    }

    /**
     * Only the remote store is reset; local state and the cache are kept, unlike clearAll.
     */
    fun clearRemote() {
        remoteMarkets.reset()
    }

    @SuppressLint("CheckResult")
    fun loadMarkets(marketService: CurrencyRepository) {
        localMarkets
            .stateSubject
            .doOnNext {
                // Mapping and saving failures are caught and logged here rather than reaching
                // onError, which would end the subscription and stop later lists from being saved.
                try {
                    marketService.saveCurrencies(mapToPairs(it))
                } catch (e: Exception) {
                    Logger.e(e, "Saving market state failed")
                }
            }
            .subscribeBy(onError = { Logger.e(it, "Market state stream failed") }, onNext = {})
    }

    /**
     * Decimal places come from the ticker item when set, else from precisionFor on the pair's
     * first or second name; a null rate precision throws, which loadMarkets catches, so that whole
     * list is not saved.
     */
    private fun mapToPairs(list: List<TickerItem>): Set<Market> =
        list
            .map {
                val firstCurrencyPrecision = precisionFor(it.getCurrencyPair().getFirstName())
                val secondCurrencyPrecision = precisionFor(it.getCurrencyPair().getSecondName())
                Market(
                    marketCode = it.getCurrencyPair().getDashSymbol(),
                    firstCurrency =
                        Currency.create(
                            it.getBaseCurrency(),
                            decimalPlaces = it.getSortOrder() ?: firstCurrencyPrecision,
                        ),
                    secondCurrency =
                        Currency.create(
                            it.getQuoteCurrency(),
                            decimalPlaces = it.getVolumePrecision() ?: secondCurrencyPrecision,
                        ),
                    ratePrecision = it.getRatePrecision()!!,
                )
            }.toSet()

    /**
     * "FIAT" gives 2; "CRYPTO" and any other name give 8.
     */
    private fun precisionFor(type: String): Int =
        when (type) {
            "CRYPTO" -> 8
            "FIAT" -> 2
            else -> 8
        }
}
