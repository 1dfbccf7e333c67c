/*
 * Caches WebSocket modules, keyed by the concatenated full paths of their subscription requests,
 * and gives them all one shared OkHttp client. Each public getter builds its request or requests,
 * then gets or creates a module with a message class and pool number, sometimes attaches a polling
 * source, and wraps the module's replay relay and status subject in a TopicSubscription carrying
 * the cache key. A read-write lock guards the map. A listener drops entries when a module reports
 * its requests removed, and reset disposes every module and rebuilds the client.
 */
package app.ixvovel

import app.trading.TickerRepository
import app.ixvovel.WebSocketClient as WebSocketModule
import app.storage.ApiKeys
import markets.TopicSubscription
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject as InteractorSubject
import api.ErrorResult
import app.settings2.NetworkMonitor
import app.exchange.model.Balance
import market.offers.TradeHistoryItem
import app.ticker2.IxmedorTicker as Ticker
import api.model.OfferActionRequest
import api.model.OfferEntry
import api.model.OrderbookUpdate
import api.model.StatsResponse2
import api.model.SubscriptionRequest
import api.model.TransactionsResponse2
import app.market.ui.CurrencyPair
import okhttp3.OkHttpClient
import okhttp3.ConnectionPool
import app.message.AccountMessage
import app.message.ArticleMessage
import app.message.DetailMessage
import app.message.ListMessage
import app.message.ProfileMessage
import app.message.SettingsMessage
import app.message.StatusMessage
import app.message.TokenMessage
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

class WebSocketModuleCache(
    private val poolingDataSource: TickerRepository,
    private val networkUtils: NetworkMonitor
) {

    /**
     * Set by initClient during init and replaced by reset; each module receives the client that
     * was current when it was created.
     */
    private lateinit var client: OkHttpClient
    /**
     * HashMap is not thread-safe, so every read and write of it below happens under the matching
     * half of the lock.
     */
    private val cache = HashMap<String, WebSocketModule<*>>()
    private val lock: ReadWriteLock = ReentrantReadWriteLock()
    /**
     * The key is rebuilt from the requests the module reports, so it matches only if they arrive
     * in the same order used when the module was cached.
     */
    private val listener = object : WebSocketModule.ModulesListener {
        override fun onModulesRemoved(vararg module: SubscriptionRequest) {
            lock.writeLock().lock()
            try {
                cache.remove(moduleKey(*module))
            } finally {
                lock.writeLock().unlock()
            }
        }
    }

    init {
        initClient()
    }

    private fun getOrCreateModule(
        clazz: Class<*>,
        pool: Int,
        apiInteractorSubject: InteractorSubject<ErrorResult>,
        vararg modules: SubscriptionRequest
    ): WebSocketModule<*> {
        // Double-checked lookup: a cheap shared read first, then a re-check under the exclusive
        // lock, so two threads asking for the same key cannot both build a module.
        var module: WebSocketModule<*>?
        lock.readLock().lock()
        try {
            module = if (cache.containsKey(moduleKey(*modules))) cache[moduleKey(*modules)] else null
        } finally {
            lock.readLock().unlock()
        }
        if (module == null) {
            // A new module is built under the write lock, after the map is checked again. It is
            // only published to the map in cacheModule.
            lock.writeLock().lock()
            try {
                // Another thread may have created the module between releasing the read lock and
                // taking the write lock, so the map is read again here.
                module = cache[moduleKey(*modules)]
                if (module == null) {
                    module = WebSocketModule(clazz, client, pool, networkUtils, *modules)
                    // cacheModule takes the write lock again while this thread already holds it;
                    // ReentrantReadWriteLock allows this for the write lock, and openSocket also
                    // runs inside this locked region.
                    cacheModule(module, *modules)
                }
            } finally {
                lock.writeLock().unlock()
            }
        }
        // Runs on every call, including when the module came from the cache, so each caller hands
        // its own error subject to the module.
        module!!.setApiInteractorSubject(apiInteractorSubject)
        return module
    }

    // Cache key: the full paths of all subscribed modules, concatenated in order
    private fun moduleKey(vararg module: SubscriptionRequest): String {
        // Order matters and no separator is added: requests with paths "a/b" and "c" give the key
        // "a/bc", while the reverse order gives "ca/b".
        val modulePaths = StringBuilder()
        for (request: SubscriptionRequest in module) {
            modulePaths.append(request.getFullPath())
        }
        return modulePaths.toString()
    }

    private fun cacheModule(module: WebSocketModule<*>, vararg modules: SubscriptionRequest) {
        // The socket is opened and the removal listener attached before the module becomes visible
        // in the map.
        module.openSocket()
        module.setListener(listener)
        lock.writeLock().lock()
        try {
            cache[moduleKey(*modules)] = module
        } finally {
            lock.writeLock().unlock()
        }
    }

    private fun initClient() {
        // At most 20 idle connections are kept, each for up to 5 minutes.
        val pool = ConnectionPool(20, 5, TimeUnit.MINUTES)
        val newClient = OkHttpClient.Builder().connectionPool(pool).build()
        val dum = newClient.dispatcher()
        // Allows up to 20 concurrent requests per host on the dispatcher of the client all modules
        // share.
        dum.setMaxRequestsPerHost(20)
        client = newClient
    }

    fun getAccountState(apiInteractorSubject: InteractorSubject<ErrorResult>): TopicSubscription<Ticker> {
        val request = ExchangeRequests.tickerRequest()
        // Uses the same message class and pool as getCurrencyAccountState, but a different
        // request, so the two get separate cache entries.
        val module = getOrCreateModule(DetailMessage::class.java, 3, apiInteractorSubject, request) as WebSocketModule<Ticker>
        return TopicSubscription(moduleKey(request), module.getReplayRelay(), module.getStatusSubject())
    }

    fun getCurrencyAccountState(apiInteractorSubject: InteractorSubject<ErrorResult>, currencyPair: CurrencyPair): TopicSubscription<Ticker> {
        val request = ExchangeRequests.tickerPairRequest(currencyPair)
        val module = getOrCreateModule(DetailMessage::class.java, 3, apiInteractorSubject, request) as WebSocketModule<Ticker>
        // Unlike getAccountState, this attaches a polling source from the ticker repository to the
        // module, whether it was new or cached.
        module.setPoolingSource(poolingDataSource.observeTickerRealtime(apiInteractorSubject))
        return TopicSubscription(moduleKey(request), module.getReplayRelay(), module.getStatusSubject())
    }

    fun getCurrencyTickerState(apiInteractorSubject: InteractorSubject<ErrorResult>, currencyPair: CurrencyPair): TopicSubscription<TransactionsResponse2> {
        val request = ExchangeRequests.transactionsRequest(currencyPair)
        val module = getOrCreateModule(TokenMessage::class.java, 1, apiInteractorSubject, request) as WebSocketModule<TransactionsResponse2>
        return TopicSubscription(moduleKey(request), module.getReplayRelay(), module.getStatusSubject())
    }

    /**
     * First disposes every cached module, then, under the write lock, empties the map, calls
     * shutdown on the old client's dispatcher().executorService() and builds a new client.
     */
    fun reset() {
        try {
            lock.readLock().lock()
            // Disposal runs under the read lock only; a read lock cannot be upgraded, so it is
            // released before the write lock is taken below.
            var iterator: Iterator<MutableMap.MutableEntry<String, WebSocketModule<*>>> = cache.entries.iterator()
            while (iterator.hasNext()) {
                iterator.next().value.dispose()
            }
        } finally {
            lock.readLock().unlock()
        }
        try {
            lock.writeLock().lock()
            cache.clear()
            // The old client's executor is shut down only after the map is cleared; initClient
            // then installs a fresh client for modules created afterwards.
            client.dispatcher().executorService().shutdown()
            initClient()
        } finally {
            lock.writeLock().unlock()
        }
    }

    /**
     * The argument is a cache key, as carried by the TopicSubscription that a getter returned.
     */
    fun removeModule(module: String) {
        lock.writeLock().lock()
        try {
            if (cache.containsKey(module)) {
                // The module is disposed before its entry is removed, both under the write lock.
                cache[module]!!.dispose()
                cache.remove(module)
            }
        } finally {
            lock.writeLock().unlock()
        }
    }

    fun getBalanceStates(
        apiKeys: ApiKeys?,
        apiInteractorSubject: InteractorSubject<ErrorResult>
    ): Single<TopicSubscription<Balance>> {
        // The module is created only when the returned Single is subscribed and all three request
        // Singles have emitted.
        return Single.zip(
            ExchangeRequests.updateFundsRequest(apiKeys),
            ExchangeRequests.renameBalanceRequest(apiKeys),
            ExchangeRequests.balancesCreateRequest(apiKeys)
        ) { updateFundsModule, updateBalanceNameModule, createBalanceModule ->
            val module = getOrCreateModule(
                ArticleMessage::class.java,
                2,
                apiInteractorSubject,
                updateBalanceNameModule,
                updateFundsModule,
                createBalanceModule
            ) as WebSocketModule<Balance>
            // The getOrCreateModule call above and the key below both list the requests as name,
            // funds, create, not in zip order, so the returned key matches the cache key.
            module.setPoolingSource(poolingDataSource.observeTrades(apiInteractorSubject))
            return@zip TopicSubscription(
                moduleKey(updateBalanceNameModule, updateFundsModule, createBalanceModule),
                module.getReplayRelay(), module.getStatusSubject()
            )
        }
    }

    fun getOrderBookState(
        apiKeys: ApiKeys?,
        currencyPair: CurrencyPair,
        apiInteractorSubject: InteractorSubject<ErrorResult>
    ): Single<TopicSubscription<TradeHistoryItem>> {
        // The module lookup runs inside map, so it happens only once the request Single emits.
        return ExchangeRequests.transactionHistoryRequest(apiKeys, currencyPair).map { module ->
            val socketModule = getOrCreateModule(ProfileMessage::class.java, 6, apiInteractorSubject, module) as WebSocketModule<TradeHistoryItem>
            return@map TopicSubscription(moduleKey(module), socketModule.getReplayRelay(), socketModule.getStatusSubject())
        }
    }

    fun getUserState(
        apiKeys: ApiKeys?,
        apiInteractorSubject: InteractorSubject<ErrorResult>
    ): Single<TopicSubscription<OfferEntry>> {
        // Shares message class and pool 5 with getCurrencyUserState; the requests differ, so each
        // has its own entry.
        return ExchangeRequests.offersRequest(apiKeys).map { module ->
            val socketModule = getOrCreateModule(SettingsMessage::class.java, 5, apiInteractorSubject, module) as WebSocketModule<OfferEntry>
            return@map TopicSubscription(moduleKey(module), socketModule.getReplayRelay(), socketModule.getStatusSubject())
        }
    }

    fun getCurrencyUserState(
        apiKeys: ApiKeys?,
        currencyPair: CurrencyPair,
        apiInteractorSubject: InteractorSubject<ErrorResult>
    ): Single<TopicSubscription<OfferEntry>> {
        // Same handling as getUserState, but the request is built for one currency pair.
        return ExchangeRequests.createOfferRequest(apiKeys, currencyPair).map { module ->
            val socketModule = getOrCreateModule(SettingsMessage::class.java, 5, apiInteractorSubject, module) as WebSocketModule<OfferEntry>
            return@map TopicSubscription(moduleKey(module), socketModule.getReplayRelay(), socketModule.getStatusSubject())
        }
    }

    fun getCurrencyBookModule(apiInteractorSubject: InteractorSubject<ErrorResult>, currencyPair: CurrencyPair): TopicSubscription<OrderbookUpdate> {
        val request = ExchangeRequests.orderBookRequest(currencyPair)
        // Pool 0 with AccountMessage; no polling source is attached here.
        val module = getOrCreateModule(AccountMessage::class.java, 0, apiInteractorSubject, request) as WebSocketModule<OrderbookUpdate>
        return TopicSubscription(moduleKey(request), module.getReplayRelay(), module.getStatusSubject())
    }

    fun getAccountInfoModule(apiInteractorSubject: InteractorSubject<ErrorResult>): TopicSubscription<StatsResponse2> {
        val request = ExchangeRequests.statsRequest()
        // Shares statsRequest(), and so the same cache entry, with getCurrencyInfoModule.
        val module = getOrCreateModule(ListMessage::class.java, 4, apiInteractorSubject, request) as WebSocketModule<StatsResponse2>
        return TopicSubscription(moduleKey(request), module.getReplayRelay(), module.getStatusSubject())
    }

    fun getCurrencyInfoModule(apiInteractorSubject: InteractorSubject<ErrorResult>, currencyPair: CurrencyPair): TopicSubscription<StatsResponse2> {
        // The currency pair is not used in the request, so this returns the same module and key as
        // getAccountInfoModule, only adding a polling source.
        val request = ExchangeRequests.statsRequest()
        val module = getOrCreateModule(ListMessage::class.java, 4, apiInteractorSubject, request) as WebSocketModule<StatsResponse2>
        module.setPoolingSource(poolingDataSource.observeTicker(apiInteractorSubject))
        return TopicSubscription(moduleKey(request), module.getReplayRelay(), module.getStatusSubject())
    }

    fun getPositionState(apiKeys: ApiKeys?, apiInteractorSubject: InteractorSubject<ErrorResult>): Single<TopicSubscription<OfferActionRequest>> {
        // Shares StatusMessage and pool 9 with getCurrencyPositionState; the key comes from the
        // emitted request.
        return ExchangeRequests.stopOffersRequest(apiKeys).map { module ->
            val socketModule = getOrCreateModule(StatusMessage::class.java, 9, apiInteractorSubject, module) as WebSocketModule<OfferActionRequest>
            return@map TopicSubscription(moduleKey(module), socketModule.getReplayRelay(), socketModule.getStatusSubject())
        }
    }

    fun getCurrencyPositionState(
        currencyPair: CurrencyPair,
        apiKeys: ApiKeys?,
        apiInteractorSubject: InteractorSubject<ErrorResult>
    ): Single<TopicSubscription<OfferActionRequest>> {
        // Same as getPositionState, but the request is built for one currency pair.
        return ExchangeRequests.stopOfferRequest(apiKeys, currencyPair).map { module ->
            val socketModule = getOrCreateModule(StatusMessage::class.java, 9, apiInteractorSubject, module) as WebSocketModule<OfferActionRequest>
            return@map TopicSubscription(moduleKey(module), socketModule.getReplayRelay(), socketModule.getStatusSubject())
        }
    }

    companion object
}
