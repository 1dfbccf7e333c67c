/*
 * Each method issues one repository request, or two joined with zipWith. It passes the session's
 * keys and the dash-joined symbol of the current pair, then maps the answer through the mapper
 * objects. Keys and pair are getters over SessionState, so a login or a pair change takes effect
 * on the next call without rebuilding this object. Cache writes sit in doOnSuccess or inside a zip
 * function, so they happen only when every request of that call succeeds. The calls that create or
 * delete offers, stop offers and balances write nothing to the cache. The history endpoints share
 * historyQuery, which turns a map into URL-encoded JSON.
 */
package trading

import api.ApiResponse
import api.ErrorResult
import app.api.repository.PrivateApiRepository
import app.api.repository.PublicApiRepository
import app.exchange.model.BalanceIdPair
import app.exchange.model.BalanceResponse2
import app.exchange.model.CurrencyResponse
import app.exchange.model.OperationHistoryResponse
import app.exchange.model.StringDataResponse
import app.ixmedor.mapper.BalanceMapper
import app.ixmedor.mapper.CandleMapper
import app.ixmedor.mapper.OfferListBuilder
import app.ixmedor.mapper.TickerMapper
import app.ixmedor.mapper.TransactionMapper
import app.market.ui.Candle
import app.market.ui.CurrencyPair
import app.market.ui.TickerItem
import app.market.ui.Trade
import app.notifications.model.NotificationSettings
import app.notifications.model.TopicInfo
import app.recycler.ListItem
import app.settings2.DateFormat
import app.storage.ApiKeys
import app.storage.SessionState
import com.google.gson.Gson
import config.MarketConfiguration
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject as InteractorSubject
import market.offers.HistoryPage
import market.offers.MarketOffer
import market.offers.OfferRequest
import market.offers.OfferResult
import market.offers.OffersResult
import market.offers.StopOfferRequest
import market.offers.TradeHistoryItem
import markets.MarketSyncManager
import net.ixmedor.bitcoin.api.NewsIxmeDorApi
import offer.Offer
import offers.stop.StopOffer
import orderbook3.Orderbook
import wallet.Balance
import java.net.URLEncoder

/**
 * The exchange's REST data source: every call goes to the public or the private API repository,
 * the private ones signed with the session's API keys, and the answers are mapped to the models
 * the screens use. The pair-bound calls use the session's current currency pair, read at call
 * time. The snapshots of the market list, the pair's ticker, stats, last transactions, orderbook
 * and offers, and the balances are kept in the market cache; the news API is part of the module's
 * wiring and no call here needs it.
 */
class TradingApi(
    private val cache: MarketSyncManager,
    private val publicApi: PublicApiRepository,
    private val privateApi: PrivateApiRepository,
    newsApi: NewsIxmeDorApi,
    private val user: SessionState
) : IxmedorApiDataSource {

    /**
     * Serialises the history queries. For getTransactionsPage with type "20" and one balance "b1",
     * it yields {"balancesId":["b1"],"offset":20} before encoding; a type that is not an integer
     * gives offset 0.
     */
    private val gson = Gson()

    /**
     * Null when the session has no keys; the private repository receives that null unchanged.
     */
    private val apiKeys: ApiKeys?
        get() = user.credentials

    /**
     * Its dashSymbol is the market id that every pair-bound endpoint here takes.
     */
    private val currencyPair: CurrencyPair
        get() = user.currencyPair

    /**
     * The history endpoints take their query as JSON in one query parameter, sent as it is, so
     * it is URL-encoded here.
     */
    private fun historyQuery(query: Map<String, Any>): String =
        URLEncoder.encode(gson.toJson(query), "UTF-8")

    /**
     * Public and unsigned: one page of the pair's last transactions. The raw response starts the
     * chart state for the market before its items are mapped to Trade rows.
     */
    override fun fetchOffers(page: Int, interactorSubject: InteractorSubject<ErrorResult>): Single<List<Trade>> {
        // Read once, so the request, the chart state and every mapped item name the same market
        // even if the pair changes meanwhile.
        val market = currencyPair.dashSymbol
        return publicApi.getLastTransactions(market, page, interactorSubject)
            .doOnSuccess { cache.remoteMarkets.chartState.start(market, it) }
            .map { response -> response.items.map { TransactionMapper.fromLastTransaction(market, it) } }
    }

    /**
     * The pair's ticker and its 24h stats in one item; the stats are applied after the ticker,
     * whose rate the 24h change is counted from. Both snapshots go to the market cache, whose live
     * ticker and stats updates apply on them.
     */
    override fun fetchUserInfo(interactorSubject: InteractorSubject<ErrorResult>): Single<TickerItem> {
        // Read once, so the ticker and the stats are asked for the same market.
        val market = currencyPair.dashSymbol
        // zipWith emits only when both requests succeed, and the cache updates run inside its
        // function, so a failure of either request leaves the cache untouched.
        return publicApi.getTradingSingleTicker(market, interactorSubject)
            .zipWith(publicApi.getTradingSingleStats(market, interactorSubject)) { tickerResponse, statsResponse ->
                tickerResponse.ticker?.let { cache.remoteMarkets.tradeState.onTickerUpdate(it) }
                // A missing ticker or stats object skips both its cache update and its fields,
                // leaving TickerItem's defaults in place.
                statsResponse.stats?.let { cache.remoteMarkets.tradeState.onTradingStatsUpdate(it) }
                TickerItem().apply {
                    tickerResponse.ticker?.let { TickerMapper.applyTicker(this, it) }
                    statsResponse.stats?.let { TickerMapper.applyStats(this, it) }
                }
            }
    }

    override fun fetchAvailableTopics(): Single<List<TopicInfo>> =
        privateApi.getNotificationTopics(apiKeys)

    /**
     * Every market's ticker with its stats; markets without stats keep only the ticker fields.
     * Both snapshots go to the market cache, whose live ticker and stats updates apply on them.
     */
    override fun fetchMarkets(interactorSubject: InteractorSubject<ErrorResult>): Single<List<TickerItem>> =
        publicApi.getTradingTicker(interactorSubject).doOnSuccess { cache.localMarkets.setTickers(it) }
            .zipWith(publicApi.getTradingStats(interactorSubject).doOnSuccess { cache.localMarkets.setStats(it) }) { tickers, stats ->
                TickerMapper.mapTickers(tickers, stats)
            }

    override fun addNewBalance(currentCurrency: String, from: String, to: String): Single<BalanceResponse2> =
        privateApi.addBalance(apiKeys, currentCurrency, from, to)

    /**
     * The whole current pair goes to the repository with the request; the created stop offer is
     * returned but not cached.
     */
    override fun stopOffer(offerRequest: OfferRequest): Single<StopOfferRequest> =
        privateApi.createStopOffer(apiKeys, currencyPair, offerRequest)

    override fun deleteStopOffer(request: StopOffer): Completable =
        privateApi.deleteStopOffer(apiKeys, request)

    /**
     * Which balances the user trades the current pair with, from the pair's trading config.
     */
    override fun getBalanceHistory(interactorSubject: InteractorSubject<ErrorResult>): Single<MarketConfiguration> =
        privateApi.getUserConfigForPair(apiKeys, currencyPair.dashSymbol, interactorSubject)
            .map { MarketConfiguration(it.getConfig()) }

    override fun getBalanceInfo(walletId: String): Single<StringDataResponse> =
        privateApi.getBalanceAddress(apiKeys, walletId)

    /**
     * All open offers of the user, grouped by pair, each group headed by its pair and the
     * market's current rate.
     */
    override fun getStopOffers(interactorSubject: InteractorSubject<ErrorResult>): Single<List<ListItem>> =
        privateApi.getAllOffers(apiKeys, interactorSubject)
            .map { OfferListBuilder.groupOffers(it) }
            .zipWith(fetchMarkets(interactorSubject)) { offers, markets ->
                OfferListBuilder.buildOfferGroups(offers, markets)
            }

    /**
     * The user's offers and stop offers on the current pair, as the pair's offer list shows them;
     * the list goes to the market cache, whose live offer and stop offer updates apply on it.
     */
    override fun fetchUserOffers(interactorSubject: InteractorSubject<ErrorResult>): Single<List<ListItem>> {
        // Read once for both requests and for the list builder, which takes the whole pair rather
        // than only its symbol.
        val pair = currencyPair
        // If either request fails, the Single fails and doOnSuccess never writes the list to the
        // cache.
        return privateApi.getOffersForCurrencyPair(apiKeys, pair.dashSymbol, interactorSubject)
            .zipWith(privateApi.getStopOffersByMarket(apiKeys, pair.dashSymbol, interactorSubject)) { offers, stopOffers ->
                OfferListBuilder.buildOfferList(
                    offers.items.map { Offer(it) },
                    stopOffers.offers.map { StopOffer(it) },
                    pair
                )
            }
            .doOnSuccess { cache.remoteMarkets.walletState.setItems(it) }
    }

    /**
     * Ticker fields only: unlike fetchUserInfo, there is no stats request and no cache write.
     */
    override fun fetchAccountStatus(interactorSubject: InteractorSubject<ErrorResult>): Single<TickerItem> =
        publicApi.getTradingSingleTicker(currencyPair.dashSymbol, interactorSubject)
            .map { response ->
                TickerItem().apply { response.ticker?.let { TickerMapper.applyTicker(this, it) } }
            }

    /**
     * currentCurrency goes to the repository as it is; the loaded book reaches the cache's orders
     * state before the caller gets it.
     */
    override fun fetchOrderbook(currentCurrency: Int, interactorSubject: InteractorSubject<ErrorResult>): Single<Orderbook> =
        publicApi.getOrderbook(currencyPair.dashSymbol, currentCurrency, interactorSubject)
            .doOnSuccess { cache.remoteMarkets.ordersState.loadOrderbook(it) }

    override fun fetchNotificationSettings(): Single<NotificationSettings> =
        privateApi.getNotificationConfiguration(apiKeys)

    override fun updateNotificationSettings(settings: Map<String, Boolean>): Completable =
        privateApi.changeNotificationConfiguration(apiKeys, settings)

    /**
     * One page of the user's trade history over all markets; the first page is asked for with the
     * cursor "start", the next ones with the cursor the previous page returned.
     */
    override fun getOfferDetails(symbol: String, interactorSubject: InteractorSubject<ErrorResult>): Single<HistoryPage> =
        privateApi.getOffersHistory(apiKeys, historyQuery(mapOf("nextPageCursor" to symbol)), interactorSubject)

    /**
     * The rate chart of the current pair over the last day, in 15-minute candles.
     */
    override fun fetchCurrencyPairs(): Single<List<Candle>> {
        // range[0] and range[1] are the two bounds of the candle request, in that order.
        val range = DateFormat.getPeriodRange(CHART_PERIOD_DAY)
        return publicApi.getCandles(currencyPair.dashSymbol, CHART_RESOLUTION_SECONDS, range[0], range[1])
            .map { CandleMapper.parseCandles(it) }
    }

    /**
     * Sent for the current pair's market, read at call time; the result is handed back unmapped
     * and nothing is cached.
     */
    override fun createOffer(it: MarketOffer): Single<OfferResult> =
        privateApi.createOffer(apiKeys, currencyPair.dashSymbol, it)

    /**
     * The cache gets its own mutable copy, so changes made there do not alter the list the caller
     * receives.
     */
    override fun getBalances(interactorSubject: InteractorSubject<ErrorResult>): Single<List<Balance>> =
        privateApi.getAllBalances(apiKeys, interactorSubject)
            .map { BalanceMapper.balancesFromResponse(it) }
            .doOnSuccess { cache.marketCache.setBalances(it.toMutableList()) }

    override fun updateToken(id: String?, code: String, token: String): Completable =
        privateApi.updateNotificationToken(apiKeys, id, code, token)

    override fun getSummaries(interactorSubject: InteractorSubject<ErrorResult>): Single<OffersResult> =
        privateApi.getStopOffers(apiKeys, interactorSubject)

    /**
     * The user's trades on the current pair, newest first, as the first history page gives them.
     */
    override fun getOffers(interactorSubject: InteractorSubject<ErrorResult>): Single<List<TradeHistoryItem>> =
        privateApi.getOffersHistory(apiKeys, historyQuery(mapOf("markets" to listOf(currencyPair.dashSymbol))), interactorSubject)
            .map { it.items }

    override fun getCurrencyInfo(id: String): Single<CurrencyResponse> =
        privateApi.getCurrencyDepositDetails(apiKeys, id)

    /**
     * Sets the two balances the current pair is traded with: the first currency's and the second
     * currency's.
     */
    override fun transferBetweenBalances(code: String, symbol: String): Completable =
        privateApi.setCurrencyPairConfig(apiKeys, currencyPair.dashSymbol, BalanceIdPair(code, symbol))
            .ignoreElement()

    /**
     * ignoreElement drops the response body, here and in transferBetweenBalances, so the caller
     * sees only completion or the error.
     */
    override fun deleteOffer(uniqueId: String): Completable =
        privateApi.deleteOffer(apiKeys, uniqueId).ignoreElement()

    override fun renameBalance(symbol: String, amountString: String): Single<ApiResponse> =
        privateApi.renameBalance(apiKeys, symbol, amountString)

    /**
     * The operation history of the given balances, from the given number of entries already
     * loaded on.
     */
    override fun getTransactionsPage(type: String, interactorSubject: InteractorSubject<ErrorResult>, vararg data: String): Single<OperationHistoryResponse> =
        privateApi.getBalanceOperationsHistory(
            apiKeys,
            historyQuery(mapOf("balancesId" to data.toList(), "offset" to (type.toIntOrNull() ?: 0))),
            interactorSubject
        )

    companion object {
        /**
         * DateFormat.getPeriodRange's period for the last day.
         */
        private const val CHART_PERIOD_DAY = 0
        // Candle width in seconds: 15 × 60 = 900.
        private const val CHART_RESOLUTION_SECONDS = 900
    }
}
