/*
 * Keeps an initial transactions snapshot up to date with websocket messages and publishes the
 * newest trades through the attached buffer. start stores the snapshot and subscribes to the
 * attached queue. attachQueue subscribes immediately only if a snapshot already exists, and it
 * also tracks the queue's connection state. Incoming messages are prepended, trimmed to maxSize,
 * and mapped for the buffer using its offset.
 */
package app.transactions2

import app.ixmedor.mapper.TransactionMapper
import logging.Logger
import app.market.ui.Trade
import security.SubscriptionUtils
import app.transactions.api.TransactionsResponse2
import api.model.TransactionsResponse2 as TransactionsMessage
import io.reactivex.disposables.Disposable
import markets.TopicSubscription

internal class TransactionStream {
    private var transactions: TransactionsResponse2? = null
    private var transactionsSubscription: Disposable? = null
    private var stateSubscription: Disposable? = null

    var buffer: TransactionBuffer? = null
    var webSocketQueue: TopicSubscription<TransactionsMessage>? = null
        private set

    @Volatile
    private var marketName: String? = null

    private var loadState = STATE_LOADING
    var maxSize: Int = DEFAULT_MAX_SIZE

    private fun resetSubscriptions() {
        webSocketQueue = null
        disposeTransactionsSubscription()
        SubscriptionUtils.dispose(stateSubscription)
    }

    private fun disposeTransactionsSubscription() =
        SubscriptionUtils.dispose(transactionsSubscription)

    private fun handleError(throwable: Throwable) {
        Logger.e(throwable)
        // Resubscribes to the same queue's message relay after logging the error.
        subscribeQueue()
    }

    private fun emitItems() {
        buffer?.also { it.items.accept(mapTransactions(it.offset)) }
    }

    private fun subscribeQueue() {
        webSocketQueue?.apply {
            disposeTransactionsSubscription()
            transactionsSubscription = messageRelay
                .subscribe(
                    { mergeTransactions(it) },
                    { handleError(it) }
                )
        }
    }

    private fun subscribeConnectionState(
        webSocketMessageQueue: TopicSubscription<TransactionsMessage>
    ) {
        SubscriptionUtils.dispose(stateSubscription)
        stateSubscription = webSocketMessageQueue.stateRelay
            .subscribe(
                {
                    // The snapshot is dropped when the connection first becomes ready, so
                    // mergeTransactions ignores messages until a new snapshot exists.
                    if (it == STATE_READY && loadState == STATE_LOADING) {
                        transactions = null
                    }
                    loadState = it
                },
                Logger::e
            )
    }

    private fun mergeTransactions(response: TransactionsMessage) {
        // A message older than the stored snapshot's timestamp is ignored and nothing is emitted.
        transactions
            ?.takeIf { it.getTimestamp() <= response.timestamp }
            ?.apply {
                items.addAll(0, response.getTransactions())
                // A maxSize of -1 means no limit. With maxSize 50, 48 stored items plus 5 new ones
                // become 53, and entries 50 to 52 are removed.
                if (maxSize != -1 && this@TransactionStream.transactions!!.items.size > maxSize) items.subList(maxSize, items.size).clear()
            }?.also { emitItems() }
    }

    fun attachQueue(webSocketMessageQueue: TopicSubscription<TransactionsMessage>) {
        // The check compares by reference, so attaching the same queue again does nothing.
        if (webSocketQueue !== webSocketMessageQueue) {
            webSocketQueue = webSocketMessageQueue
            transactions?.also { subscribeQueue() }
            subscribeConnectionState(webSocketMessageQueue)
        }
    }

    fun reset() {
        transactions = null
        marketName = null
        resetSubscriptions()
        // Emits an empty list, because the snapshot is already null.
        emitItems()
        loadState = STATE_LOADING
    }

    fun hasTransactions() = transactions != null

    fun mapTransactions(offset: Int): List<Trade> =
        transactions?.run {
            // Items are stored newest first, so this takes the newest offset trades. marketName
            // must have been set by start.
            items.take(offset).map { TransactionMapper.fromLastTransaction(marketName!!, it) }
        } ?: listOf()

    fun isSynced() = loadState == STATE_READY

    fun start(marketName: String, transactions: TransactionsResponse2) {
        // Only takes effect while loading. Once the state relay has reported ready, a snapshot is
        // accepted again only after reset.
        if (loadState == STATE_LOADING) {
            this.marketName = marketName
            this.transactions = transactions
            subscribeQueue()
            emitItems()
        }
    }

    private companion object {
        const val DEFAULT_MAX_SIZE = -1

        // connection states emitted by the queue's state relay
        const val STATE_LOADING = 1
        const val STATE_READY = 2
    }
}
