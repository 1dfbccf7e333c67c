/*
 * Keeps the latest ticker map and stats snapshot and merges live updates from two topic
 * subscriptions into them. After each change it publishes the combined TickerItem list to
 * stateSubject and to an optional stateConsumer. Each queue gets a state listener and, once its
 * snapshot is present, a message listener; messages are ignored while the matching snapshot is
 * null. Snapshots come in through setTickers and setStats, and reset clears both sessions and
 * returns the tracked states to 1.
 */
package trading.state

import api.model.StatsResponse2
import app.ixmedor.mapper.TickerMapper
import app.market.ui.CurrencyPair
import app.market.ui.TickerItem
import app.ticker2.IxmedorTicker
import app.ticker2.TickerMap
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.disposables.Disposable
import logging.Logger
import markets.TopicSubscription
import stats2.StatsItemsResponse
import security.SubscriptionUtils

class TradingDataStore {

    private var tickers: TickerMap? = null
    private var stats: StatsItemsResponse? = null
    /**
     * tickerQueue carries StatsResponse2 messages that update stats; orderQueue carries
     * IxmedorTicker messages that update tickers.
     */
    private var tickerQueue: TopicSubscription<StatsResponse2>? = null
    private var orderQueue: TopicSubscription<IxmedorTicker>? = null
    private var stateConsumer: PublishRelay<List<TickerItem>>? = null
    val stateSubject: BehaviorRelay<List<TickerItem>> = BehaviorRelay.create()

    /**
     * orderSubscription and tickerSubscription listen to messages; orderBookSubscription and
     * statsSubscription listen to queue states.
     */
    private var orderSubscription: Disposable? = null
    private var tickerSubscription: Disposable? = null
    private var orderBookSubscription: Disposable? = null
    private var statsSubscription: Disposable? = null

    // Last values reported by the queues' state streams; 1 is the initial value, 2 is checked for below.
    private var tickerState = 1
    /**
     * orderState is written by the stats queue's state listener and tickerState by the order
     * queue's.
     */
    private var orderState = 1

    /**
     * A change from 1 to 2 clears stats, so stats messages are ignored until setStats supplies a
     * new snapshot.
     */
    private fun subscribeTickerQueue(queue: TopicSubscription<StatsResponse2>) {
        SubscriptionUtils.dispose(statsSubscription)
        statsSubscription = queue.stateRelay
            .subscribe(
                { state ->
                    if (state == 2 && orderState == 1) {
                        stats = null
                    }

                    orderState = state
                },
                { Logger.e(it) }
            )
    }

    /**
     * A change from 1 to 2 clears tickers, so ticker messages are ignored until setTickers
     * supplies a new map.
     */
    private fun subscribeOrderQueue(queue: TopicSubscription<IxmedorTicker>) {
        SubscriptionUtils.dispose(orderBookSubscription)
        orderBookSubscription = queue.stateRelay
            .subscribe(
                { state ->
                    if (state == 2 && tickerState == 1) {
                        tickers = null
                    }


                    tickerState = state
                },
                { Logger.e(it) }
            )
    }

    private fun subscribeOrderBook() {
        orderQueue?.let {
            SubscriptionUtils.dispose(orderSubscription)
            orderSubscription = it.messageRelay
                .subscribe({ ticker ->
                    applyOrderBook(ticker)
                }, { error ->
                    Logger.e(error)
                    // An error ends the Rx subscription, so this resubscribes to the same
                    // messageRelay, disposing the ended one first.
                    subscribeOrderBook()
                })
        }
    }

    private fun applyOrderBook(ticker: IxmedorTicker) {
        tickers?.let { oldTicker ->
            if (oldTicker.getTimestamp() <= ticker.timestamp) {
                // Reached only when the incoming timestamp is at least the stored one: with 100
                // stored, 99 is dropped and 100 applies. The entry is keyed by market code, which
                // must be non-null.
                oldTicker.tickerItems[ticker.market.code!!] = ticker
                publish()
            }
        }
    }

    /**
     * Disposing both stats subscriptions and clearing the queue means a later setTickerQueue with
     * the same queue subscribes again.
     */
    private fun resetTickerSession() {
        SubscriptionUtils.dispose(tickerSubscription)
        SubscriptionUtils.dispose(statsSubscription)

        stats = null
        tickerQueue = null
        publish()
    }

    private fun resetOrderSession() {
        SubscriptionUtils.dispose(orderSubscription)
        SubscriptionUtils.dispose(orderBookSubscription)

        tickers = null
        orderQueue = null
        // With tickers cleared, this publish emits an empty list.
        publish()
    }

    private fun applyTickers(statsResponse: StatsResponse2) {
        stats?.let { oldStats ->
            if (oldStats.getTimestamp() <= statsResponse.timestamp) {
                statsResponse.stats.forEach {
                    // Each stat replaces the entry keyed by its lastPrice, which must be non-null.
                    oldStats.items[it.lastPrice!!] = it
                }
                publish()
            }
        }
    }

    private fun resubscribeTickers() {
        tickerQueue?.let {
            SubscriptionUtils.dispose(tickerSubscription)
            tickerSubscription = it.messageRelay
                .subscribe({ tickerStats ->
                    applyTickers(tickerStats)
                }, {
                    Logger.e(it)
                    resubscribeTickers()
                })
        }
    }

    private fun publish() {
        // getTickerList builds a new list on each call, so the two relays receive separate list
        // instances.
        stateConsumer?.accept(getTickerList())
        stateSubject.accept(getTickerList())
    }

    fun setTickerQueue(webSocketMessageQueue: TopicSubscription<StatsResponse2>) {
        // Setting the same queue again does nothing and keeps the current subscriptions.
        if (tickerQueue != webSocketMessageQueue) {
            tickerQueue = webSocketMessageQueue
            // Without a stats snapshot, message listening starts later in setStats, and only while
            // orderState is 1.
            if (stats != null) {
                resubscribeTickers()
            }

            subscribeTickerQueue(webSocketMessageQueue)
        }
    }

    fun setOrderQueue(webSocketMessageQueue: TopicSubscription<IxmedorTicker>) {
        if (orderQueue != webSocketMessageQueue) {
            orderQueue = webSocketMessageQueue
            if (tickers != null) {
                subscribeOrderBook()
            }

            subscribeOrderQueue(webSocketMessageQueue)
        }
    }

    fun hasStats() = stats != null

    fun hasTickers() = tickers != null

    /**
     * True when either tracked state is 2.
     */
    fun isConnected() = tickerState == 2 || orderState == 2

    /**
     * Both resets publish with tickers null, so subscribers receive two empty lists before the
     * states return to 1.
     */
    fun reset() {
        resetOrderSession()
        resetTickerSession()
        orderState = 1
        tickerState = 1
    }

    fun getStats() = stats

    fun getTickers() = tickers

    fun setStats(ixmedorTradingStats: StatsItemsResponse) {
        stats = ixmedorTradingStats
        // In any other state the snapshot is stored without subscribing or publishing.
        if (orderState == 1) {
            resubscribeTickers()
            publish()
        }
    }

    fun setStateConsumer(consumer: PublishRelay<List<TickerItem>>?) {
        stateConsumer = consumer
    }

    fun setTickers(ixmedorTickers: TickerMap) {
        tickers = ixmedorTickers

        // In any other state the map is stored without subscribing or publishing.
        if (tickerState == 1) {
            subscribeOrderBook()
            publish()
        }
    }

    fun findTicker(currencyPair: CurrencyPair): TickerItem? {
        if (!hasTickers()) return null
        // Returns the first item whose currencyPair equals the argument, or null if none matches.
        return getTickerList().find { currencyPair == it.currencyPair }
    }

    fun getTickerList(): List<TickerItem> {
        return tickers?.let {
            // Missing stats are replaced by an empty StatsItemsResponse, so tickers are listed
            // before stats arrive; without tickers the result is an empty list.
            TickerMapper.mapTickers(it, stats ?: StatsItemsResponse()).toMutableList()
        } ?: ArrayList()
    }
}
