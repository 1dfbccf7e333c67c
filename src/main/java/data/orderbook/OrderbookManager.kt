/*
 * Maintains a live order book: a snapshot is loaded while disconnected, web-socket updates from
 * the message queue are applied to it, and a sliced copy is pushed to the pending subscriber.
 * Connection state comes from the queue's state relay, and a move from disconnected to synced
 * drops the book. Message subscription needs both a queue and a loaded book, so it starts from
 * whichever of setMessageQueueSafe or loadOrderbook runs second.
 */
package data.orderbook

import io.reactivex.disposables.Disposable
import logging.Logger
import markets.TopicSubscription
import orderbook3.Orderbook as BitbayOrderbook
import app.rx.disposeIfNecessary as disposeSafely
import api.model.OrderbookUpdate

internal class OrderbookManager {

    companion object {
        private const val DISCONNECTED = 1
        private const val SYNCED = 2
    }

    private var orderbook: BitbayOrderbook? = null

    private var bookDisposable: Disposable? = null
    private var messageDisposable: Disposable? = null

    // -1 means the order lists are not trimmed
    private var lastSequence: Int = -1

    private var connectionState = DISCONNECTED

    var pendingUpdate: OrderbookState? = null

    var messageQueue: TopicSubscription<OrderbookUpdate>? = null
            /**
             * Reassigning the same queue does nothing; a new queue always replaces the state
             * subscription but replaces the message subscription only when a book is loaded.
             * Setting null touches no subscriptions.
             */
            private set(value) {
                if (field !== value) {
                    field = value
                    value?.let {
                        if (orderbook != null) subscribeMessages()
                        observeConnectionState(it)
                    }
                }
            }

    private fun subscribeMessages() {
        messageQueue?.let {
            disposeMessageSubscription()

            messageDisposable = it.messageRelay.subscribe(
                    { m -> onMessage(m) },
                    { e -> onMessageError(e) })
        }
    }

    private fun observeConnectionState(queue: TopicSubscription<OrderbookUpdate>) {
        bookDisposable.disposeSafely()
        bookDisposable = queue.stateRelay.subscribe(
                { s -> onConnectionState(s) },
                { e -> onConnectionStateError(e) }
        )
    }

    private fun onConnectionState(state: Int) {
        // Only the first sync after a disconnect clears the book; the reported state is then
        // stored, so later syncs keep it.
        if (state == SYNCED && connectionState == DISCONNECTED) {
            orderbook = null
        }
        connectionState = state
    }

    private fun onConnectionStateError(e: Throwable) {
        Logger.e(e)
    }

    private fun onMessageError(e: Throwable) {
        handleError(e)
    }

    private fun onMessage(m: OrderbookUpdate) {
        applyMessage(m)
    }

    /**
     * After a message-stream error, the subscription is recreated on the current queue.
     */
    private fun handleError(e: Throwable) {
        Logger.e(e)
        subscribeMessages()
    }

    private fun applyMessage(message: OrderbookUpdate) {
        orderbook?.let {
            it.updateFromWebSocket(message)
            trimToSequence()
            emitPending()
        }
    }

    private fun trimToSequence() {
        if (lastSequence != -1) {
            orderbook?.sellOrders?.let {
                if (it.size > lastSequence) {
                    it.subList(lastSequence, it.size).clear()
                }
            }
            orderbook?.buyOrders?.let {
                if (it.size > lastSequence) {
                    it.subList(lastSequence, it.size).clear()
                }
            }
        }
    }

    /**
     * Sends a snapshot holding at most the pending state's version count of orders per side.
     */
    private fun emitPending() {
        pendingUpdate?.let {
            it.orderbookSubject.accept(getOrderbookSnapshot(it.version))
        }
    }

    private fun disposeMessageSubscription() {
        messageDisposable.disposeSafely()
    }

    fun setMessageQueueSafe(webSocketMessageQueue: TopicSubscription<OrderbookUpdate>) {
        this.messageQueue = webSocketMessageQueue
    }

    fun hasOrderbook() = orderbook != null

    /**
     * Emits after clearing, so the pending subscriber receives an empty book.
     */
    fun reset() {
        orderbook = null
        resetSubscriptions()
        emitPending()
        connectionState = DISCONNECTED
    }

    private fun resetSubscriptions() {
        disposeMessageSubscription()
        bookDisposable.disposeSafely()
        messageQueue = null
    }

    /**
     * Without a book, returns a new empty one; otherwise it copies at most precision orders from
     * the top of each side, so callers never touch the live lists. A negative precision makes take
     * throw.
     */
    fun getOrderbookSnapshot(precision: Int): BitbayOrderbook {
        return if (!hasOrderbook()) {
            BitbayOrderbook()
        } else {
            sliceOrderbook(precision)
        }
    }

    private fun sliceOrderbook(precision: Int): BitbayOrderbook {
        return orderbook?.let {
            BitbayOrderbook(it.sellOrders.take(precision).toMutableList(), it.buyOrders.take(precision).toMutableList())
        } ?: BitbayOrderbook()
    }

    fun isSynced() = connectionState == SYNCED

    /**
     * Ignored unless disconnected; once a sync has been reported the state is SYNCED, so a
     * snapshot passed then is dropped.
     */
    fun loadOrderbook(ixmedorOrderbook: BitbayOrderbook) {
        if (connectionState == DISCONNECTED) {
            orderbook = ixmedorOrderbook
            subscribeMessages()
            emitPending()
        }
    }
}
