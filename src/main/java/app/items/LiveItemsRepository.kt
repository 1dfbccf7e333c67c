/*
 * Keeps an in-memory list of offer items that live messages from two topic subscriptions keep up
 * to date, and pushes each changed list to observers through a relay. Callers seed the list with
 * setItems and attach queues with setPrimaryQueue and setSecondaryQueue. Primary messages become
 * Offer objects and are applied by their userId value. Secondary requests add, update or drop stop
 * offers by their action. Each queue's state relay feeds an integer status, and a move to status 2
 * can discard the cached list. All subscriptions share one CompositeDisposable, and clear()
 * empties it along with every field.
 */
package app.items

import api.model.OfferActionRequest
import api.model.OfferEntry
import app.ixmedor.mapper.OfferListBuilder
import app.recycler.ListItem
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.disposables.CompositeDisposable
import logging.Logger
import markets.TopicSubscription
import offer.Offer

class LiveItemsRepository {

    /**
     * Null means no list is loaded or it was discarded; every update below is skipped while it is
     * null, and nothing is published.
     */
    private var items: List<ListItem>? = null
    /**
     * Last value seen on each queue's state relay; 0 after construction or clear(), and 2 is the
     * value isPending checks for.
     */
    private var primaryStatus: Int = 0
    private var secondaryStatus: Int = 0

    private var primaryQueue: TopicSubscription<OfferEntry>? = null
    private var secondaryQueue: TopicSubscription<OfferActionRequest>? = null

    /**
     * A PublishRelay replays nothing, so a subscriber only gets lists published after it
     * subscribes, and it never terminates with an error.
     */
    private val itemsSubject: PublishRelay<List<ListItem>> = PublishRelay.create()
    private val disposables = CompositeDisposable()

    /**
     * Because the queue fields return to null, passing the same queue again after this subscribes
     * to it anew.
     */
    fun clear() {
        items = null
        primaryStatus = 0
        secondaryStatus = 0
        primaryQueue = null
        secondaryQueue = null
        disposables.clear()
    }

    /**
     * Hands out a copy, so callers can't change the cache, and an empty list while nothing is
     * cached; hasItems tells those two cases apart.
     */
    fun getItems(): List<ListItem> {
        return items?.toList()
            ?: emptyList()
    }

    fun hasItems(): Boolean = items != null

    fun getItemsSubject(): PublishRelay<List<ListItem>> = itemsSubject

    fun isPending(): Boolean {
        return primaryStatus == 2 || secondaryStatus == 2
    }

    fun setPrimaryQueue(queue: TopicSubscription<OfferEntry>) {
        // Compared by reference, so setting the same queue twice adds no second set of
        // subscriptions.
        if (primaryQueue !== queue) {
            primaryQueue = queue
            subscribePrimaryEvents()
            subscribePrimary()
        }
    }

    fun setItems(newItems: List<ListItem>?) {
        items = newItems
    }

    fun setSecondaryQueue(queue: TopicSubscription<OfferActionRequest>) {
        if (secondaryQueue !== queue) {
            secondaryQueue = queue
            subscribeSecondary()
            subscribeSecondaryCount()
        }
    }

    private fun subscribePrimary() {
        primaryQueue?.also { queue ->
            disposables.add(
                queue.stateRelay.subscribe(::onPrimaryCount, ::logPrimaryCountError)
            )
        }
    }

    private fun onPrimaryCount(count: Int) {
        // Trace: with primaryStatus 1 and secondaryStatus 2, a count of 2 finds isPending true and
        // drops the list. With secondaryStatus 0 it does not, because primaryStatus is still 1
        // when isPending runs.
        if (count == 2 && primaryStatus == 1) {
            if (isPending()) {
                items = null
            }
        }
        primaryStatus = count
    }

    private fun logPrimaryCountError(error: Throwable) {
        Logger.e(error)
    }

    /**
     * doOnError logs each failure and retry() resubscribes to messageRelay, so the stream keeps
     * running after an error.
     */
    private fun subscribeSecondary() {
        secondaryQueue?.also { queue ->
            disposables.add(
                queue.messageRelay
                    .doOnError(::logSecondaryRetryError)
                    .retry()
                    .subscribe(::applySecondary, ::logSecondaryStreamError)
            )
        }
    }

    private fun logSecondaryRetryError(error: Throwable) {
        Logger.e(error)
    }

    private fun applySecondary(update: OfferActionRequest) {
        applyItemUpdate(update)
    }

    private fun logSecondaryStreamError(error: Throwable) {
        Logger.e(error)
    }

    private fun subscribeSecondaryCount() {
        secondaryQueue?.also { queue ->
            disposables.add(
                queue.stateRelay.subscribe(::onSecondaryCount, ::logSecondaryCountError)
            )
        }
    }

    private fun onSecondaryCount(count: Int) {
        // Mirrors onPrimaryCount with the two statuses swapped.
        if (count == 2 && secondaryStatus == 1) {
            if (isPending()) {
                items = null
            }
        }
        secondaryStatus = count
    }

    private fun logSecondaryCountError(error: Throwable) {
        Logger.e(error)
    }

    /**
     * The same retry pattern, but map sits after retry(), so an exception thrown while building an
     * Offer reaches logEventError and ends this subscription instead of being retried.
     */
    private fun subscribePrimaryEvents() {
        primaryQueue?.also { queue ->
            disposables.add(
                queue.messageRelay
                    .doOnError(::logPrimaryEventError)
                    .retry()
                    .map(::toEvent)
                    .subscribe(::applyEvent, ::logEventError)
            )
        }
    }

    private fun toEvent(message: OfferEntry): Offer {
        return Offer(message)
    }

    private fun logPrimaryEventError(error: Throwable) {
        Logger.e(error)
    }

    private fun applyEvent(offer: Offer) {
        applyItemEvent(offer)
    }

    private fun logEventError(error: Throwable) {
        Logger.e(error)
    }

    private fun applyItemEvent(offer: Offer) {
        // userId selects the operation, "remove" or "update"; any other value leaves the list
        // unchanged, yet the current list is still published.
        when (offer.userId) {
            "remove" -> removeItem(offer)
            "update" -> updateItem(offer)
            else -> {
            }
        }
        publishItems()
    }

    private fun applyItemUpdate(update: OfferActionRequest) {
        // cancelled, rejected and accepted remove the stop offer; active and triggered insert or
        // replace it; any other action changes nothing, but the list is still published.
        if (isClosedStatus(update.action)) {
            // closed statuses
            val current = items
            if (current != null) {
                items = OfferListBuilder.removeStopOffer(current.toMutableList(), update.offer)
            }
        } else if (isActiveStatus(update.action)) {
            // active statuses
            val current = items
            if (current != null) {
                items = OfferListBuilder.upsertStopOffer(current.toMutableList(), update.offer)
            }
        }
        publishItems()
    }

    private fun updateItem(offer: Offer) {
        val current = items
        if (current != null) {
            items = OfferListBuilder.upsertOffer(current, offer)
        }
    }

    private fun removeItem(offer: Offer) {
        val current = items
        if (current != null) {
            items = OfferListBuilder.removeOfferById(offer.kind, current.toMutableList())
        }
    }

    /**
     * Emits the cached list itself, not a copy, and only when a list is cached.
     */
    private fun publishItems() {
        items?.let { itemsSubject.accept(it) }
    }

    private fun isActiveStatus(status: String): Boolean {
        return status == "active" || status == "triggered"
    }

    private fun isClosedStatus(status: String): Boolean {
        return status == "cancelled" || status == "rejected" || status == "accepted"
    }
}
