/*
 * Holds an in-memory list of wallet balances and pushes the whole list to an optional publish
 * relay after each change. setBalances seeds the list, and incoming messages from a websocket
 * message queue then update it. setMessageQueue attaches the queue and watches its state relay.
 * Queue messages are only subscribed once a list exists, whether the queue or the list is set
 * first. When the state goes from 1 to 2, the stored list is dropped, and setBalances is ignored
 * until the state is 1 again or reset is called.
 */
package app.balance

import app.exchange.model.Balance as ExchangeBalance
import io.reactivex.disposables.Disposable
import com.jakewharton.rxrelay2.PublishRelay
import security.SubscriptionUtils
import logging.Logger
import markets.TopicSubscription as WebSocketMessageQueue
import wallet.Balance

class BalanceStore {

    // ========== variables ==========

    private var balances: MutableList<Balance>? = null
    private var balancesSubscription: Disposable? = null
    private var stateSubscription: Disposable? = null
    private var publishRelay: PublishRelay<List<Balance>>? = null
    private var messageQueue: WebSocketMessageQueue<ExchangeBalance>? = null
    // socket state: 1 = connected, 2 = connection lost
    private var state: Int = 1

    // ========== messages ==========

    private fun applyMessage(balance: ExchangeBalance) {
        // If no list is stored, getBalances returns a new empty list on each call, so the update
        // is published as a one-item list and nothing is kept.
        val balances = getBalances()
        // Updates or adds by id: with ids A and B stored, a message for B replaces index 1, while
        // a message for C is appended at index 2.
        val balanceIndex = balances.indexOfFirst { it.id == balance.getId() }
        if (balanceIndex >= 0) {
            balances[balanceIndex] = Balance(balance)
        } else {
            balances.add(Balance(balance))
        }
        publishBalances()
    }

    // ========== message queue ==========

    private fun disposeBalanceSubscription() {
        SubscriptionUtils.dispose(balancesSubscription)
    }

    private fun resetQueue() {
        messageQueue = null
        disposeBalanceSubscription()
        SubscriptionUtils.dispose(stateSubscription)
    }

    private fun subscribeToQueue() {
        messageQueue?.let {
            // Disposing first keeps a single live subscription, so no message is applied twice.
            disposeBalanceSubscription()
            balancesSubscription = it.messageRelay.subscribe(
                { balance ->
                    applyMessage(balance)
                },
                { e ->
                    handleError(e)
                }
            )
        }
    }

    private fun handleError(e: Throwable) {
        Logger.e(e)
        // The failed subscription has ended, so after logging it subscribes to the same message
        // relay again.
        subscribeToQueue()
    }

    private fun observeState(queue: WebSocketMessageQueue<ExchangeBalance>) {
        SubscriptionUtils.dispose(stateSubscription)
        stateSubscription = queue.stateRelay.subscribe(
            { state ->
                if (state == 2 && this.state == 1) {
                    // The list is cleared only on the step from 1 to 2, not when 2 repeats.
                    balances = null
                }
                this.state = state
            },
            { e ->
                Logger.e(e)
            }
        )
    }

    fun setMessageQueue(webSocketMessageQueue: WebSocketMessageQueue<ExchangeBalance>) {
        // Passing the same queue again does nothing and leaves the current subscriptions in place.
        if (messageQueue != webSocketMessageQueue) {
            messageQueue = webSocketMessageQueue
            // Without a list, the message subscription waits until setBalances starts it.
            if (balances != null) {
                subscribeToQueue()
            }
            observeState(webSocketMessageQueue)
        }
    }

    // ========== public methods ==========

    fun reset() {
        balances = null
        resetQueue()
        // Since the list is now null, the relay receives a new empty list.
        publishBalances()
        // Setting the state back to 1 lets setBalances be accepted again.
        state = 1
    }

    fun setBalances(balances: MutableList<Balance>) {
        if (state == 1) {
            this.balances = balances
            subscribeToQueue()
        }
    }

    fun hasBalances(): Boolean {
        return balances != null
    }

    fun getBalances(): MutableList<Balance> {
        return balances ?: ArrayList()
    }

    fun setPublishRelay(publishRelay: PublishRelay<List<Balance>>) {
        this.publishRelay = publishRelay
    }

    fun isConnected(): Boolean {
        return state == 2
    }

    private fun publishBalances() {
        publishRelay?.accept(getBalances())
    }
}
