/*
 * Caches the latest ticker and trading stats for one market and merges them into a TickerItem
 * pushed to stateListener. Each source arrives through a TopicSubscription. Attaching one
 * subscribes to both its message relay and its state relay. State 2 drops that source's cached
 * value, and the public update methods are ignored until the state is 1 again. For both sources an
 * older timestamp never replaces a newer value. Message-relay errors are logged and followed by a
 * resubscribe, while state-relay errors are only logged.
 */
package app.trading.stream

import app.ixmedor.mapper.TickerMapper
import app.market.ui.TickerItem
import app.ticker2.IxmedorTicker as MarketTicker
import stats2.TickerStats
import api.model.StatsResponse2
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.disposables.Disposable
import markets.TopicSubscription
import security.SubscriptionUtils
import timber.log.Timber

class TradeStreamState {

    /**
     * Stays null until onTradingStatsUpdate supplies a first value; stats messages are ignored
     * before that.
     */
    private var tradingStats: TickerStats? = null
    private var ticker: MarketTicker? = null

    private var tickerSubscription: Disposable? = null
    private var tradingStatsSubscription: Disposable? = null

    private var tickerStateSubscription: Disposable? = null
    private var tradingStatsStateSubscription: Disposable? = null

    /**
     * Set only by the attach methods and nulled by reset.
     */
    var tradingStatsQueue: TopicSubscription<StatsResponse2>? = null
        private set
    var tickerQueue: TopicSubscription<MarketTicker>? = null
        private set
    /**
     * While this is null, notifications are simply dropped.
     */
    var stateListener: PublishRelay<TickerItem>? = null
    // queue state codes: 1 = created, 2 = closed
    private var tickerState = 1
    private var tradingStatsState = 1

    private fun onStatsError(error: Throwable) {
        Timber.e(error)
        // A relay error ends the Rx subscription, so the same queue is subscribed again.
        subscribeTradingStats()
    }

    private fun onTickerError(error: Throwable) {
        Timber.e(error)
        subscribeTicker()
    }

    private fun onTickerState(state: Int) {
        // Only the move from 1 to 2 drops the cached ticker; a repeated 2 changes nothing.
        if (state == 2 && tickerState == 1) {
            ticker = null
        }
        tickerState = state
    }

    private fun onStatsStateError(error: Throwable) {
        Timber.e(error)
    }

    fun onTradingStatsUpdate(ixmedorTradingStats: TickerStats) {
        // An update is applied only while the queue state is 1. It then resubscribes, and the old
        // message subscription is disposed first, so one subscription remains.
        if (tradingStatsState == 1) {
            updateTradingStats(ixmedorTradingStats)
            subscribeTradingStats()
        }
    }

    fun onTickerUpdate(ixmedorTicker: MarketTicker) {
        if (tickerState == 1) {
            updateTicker(ixmedorTicker)
            subscribeTicker()
        }
    }

    private fun updateTradingStats(ixmedorTradingStats: TickerStats) {
        val currentTradingStats = this.tradingStats
        // Only a strictly older value is dropped: with a current timestamp of 100, an update at 99
        // is ignored and one at 100 replaces it.
        if (currentTradingStats != null &&
                ixmedorTradingStats.timestamp < currentTradingStats.timestamp)
            return


        this.tradingStats = ixmedorTradingStats
        notifyListener()
    }

    private fun updateTicker(ixmedorTicker: MarketTicker) {
        val currentTicker = this.ticker
        if (currentTicker != null &&
                ixmedorTicker.timestamp < currentTicker.timestamp)
            return

        this.ticker = ixmedorTicker
        // A ticker change notifies only when the merged state has a rate, whereas stats changes
        // always notify.
        if (buildState().rate != null)
            notifyListener()
    }

    private fun clearQueues() {
        // The queues are nulled first, so later subscribe calls find no queue and do nothing.
        tickerQueue = null
        tradingStatsQueue = null
        disposeSubscriptions()
    }

    private fun disposeSubscriptions() {
        SubscriptionUtils.dispose(tickerSubscription)
        SubscriptionUtils.dispose(tradingStatsSubscription)
        SubscriptionUtils.dispose(tickerStateSubscription)
        SubscriptionUtils.dispose(tradingStatsStateSubscription)
    }

    private fun notifyListener() {
        stateListener?.accept(buildState())
    }


    fun attachTradingStatsQueue(webSocketMessageQueue: TopicSubscription<StatsResponse2>) {
        // Attaching the same queue again is a no-op; a different queue replaces both its message
        // and its state subscription.
        if (tradingStatsQueue != webSocketMessageQueue) {
            tradingStatsQueue = webSocketMessageQueue
            subscribeTradingStats()
            subscribeTradingStatsState(webSocketMessageQueue)
        }
    }

    fun attachTickerQueue(webSocketMessageQueue: TopicSubscription<MarketTicker>) {
        if (tickerQueue != webSocketMessageQueue) {
            tickerQueue = webSocketMessageQueue
            subscribeTicker()
            subscribeTickerState(webSocketMessageQueue)
        }
    }

    private fun subscribeTickerState(queue: TopicSubscription<MarketTicker>) {
        SubscriptionUtils.dispose(tickerStateSubscription)
        tickerStateSubscription = queue.stateRelay.subscribe({ onTickerState(it) }, { onTickerStateError(it) })
    }

    private fun subscribeTradingStatsState(queue: TopicSubscription<StatsResponse2>) {
        SubscriptionUtils.dispose(tradingStatsStateSubscription)
        tradingStatsStateSubscription = queue.stateRelay.subscribe({ onTradingStatsState(it) }, { onStatsStateError(it) })
    }

    private fun onTradingStatsState(state: Int) {
        if (state == 2 && tradingStatsState == 1) {
            tradingStats = null
        }
        tradingStatsState = state
    }

    private fun onTickerStateError(error: Throwable) {
        Timber.e(error)
    }

    /**
     * States go back to 1, and the listener receives an empty TickerItem because both caches are
     * now null.
     */
    fun reset() {
        ticker = null
        tradingStats = null
        clearQueues()
        tradingStatsState = 1
        tickerState = 1
        notifyListener()
    }

    private fun onTickerMessage(message: MarketTicker) {
        updateTicker(message)
    }

    private fun subscribeTicker() {

        // With no queue attached, nothing is subscribed.
        tickerQueue?.apply {
            SubscriptionUtils.dispose(tickerSubscription)
            tickerSubscription = this.messageRelay.subscribe(
                    { onTickerMessage(it) },
                    { onTickerError(it) }
                    )
        }
    }

    private fun onTradingStatsMessage(message: StatsResponse2) {
        applyStatsMessage(message)
    }

    private fun applyStatsMessage(message: StatsResponse2) {
        // A message older than the cached stats is dropped, and so is any message while no
        // baseline exists.
        val currentStats = tradingStats ?: return
        if (currentStats.timestamp > message.timestamp) return

        // Picks the first entry whose lastPrice equals the cached one; for a cached price of 10
        // and entries priced 9, 10, 10, the first 10 wins. If nothing matches, first throws and
        // the error handler logs and resubscribes.
        val newStats =  message.stats.first {it.lastPrice == currentStats.lastPrice}
        tradingStats = newStats
        notifyListener()
    }

    private fun subscribeTradingStats() {
        tradingStatsQueue?.apply {
            SubscriptionUtils.dispose(tradingStatsSubscription)
            tradingStatsSubscription = this.messageRelay.subscribe(
                    { onTradingStatsMessage(it) },
                    { onStatsError(it) }
                    )
        }
    }

    fun hasTradingStats(): Boolean =  tradingStats != null

    fun hasTicker(): Boolean =  ticker != null

    /**
     * A new TickerItem is built on every call, even for the rate check in updateTicker.
     */
    fun buildState(): TickerItem {
        val itemState = TickerItem()

        ticker?.let { TickerMapper.applyTicker(itemState, it) }

        // Stats are applied after the ticker, so a field set by both mappers ends with the stats
        // value.
        tradingStats?.let { TickerMapper.applyStats(itemState, it)}

        return itemState
    }

    /**
     * One closed queue is enough to count as suspended.
     */
    fun isSuspended(): Boolean =  tickerState == 2 || tradingStatsState == 2

}
