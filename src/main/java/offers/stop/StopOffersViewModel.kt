/*
 * Keeps a list of stop offers grouped under currency headers and exposes it sorted by rate.
 * onMaintenanceEnded loads summaries unless a load is already running. applyOffers then replaces
 * the shared items list and subscribes to order-book events, which upsert or remove entries in
 * that same list. deleteOffers removes offers on the server and then locally, and reports the
 * result through messageResultLiveData. offersResource holds the unsorted outcome, and
 * offersResult re-sorts every emission using sortOrder.
 */
package offers.stop

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import api.ErrorResult
import api.model.OfferActionRequest
import app.api2.ApiRepository
import logging.Logger
import app.market.ui.Outcome
import app.recycler.ListItem
import io.reactivex.android.schedulers.AndroidSchedulers as AndroidSchedulerProvider
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers as AppSchedulers
import io.reactivex.rxkotlin.addTo
import maintenance.MaintenanceDataSource
import main.MaintenanceViewModel
import markets.MarketSyncManager
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.offers.DeleteOffersError
import offer.CurrencyHeader
import offers.sorting.OfferSortingUseCase

/**
 * localStorage is read only to fetch the ticker rate for a newly created currency header.
 */
class StopOffersViewModel(
        maintenanceDataSource: MaintenanceDataSource,
        private val offersDataSource: ApiRepository,
        private val localStorage: MarketSyncManager,
        private val offersStopOffersSortingHelper: OfferSortingUseCase
) : MaintenanceViewModel(maintenanceDataSource) {


    enum class RateSort {
        RATE_ASCENDING, RATE_DESCENDING
    }

    private val offersResource = MutableLiveData<Outcome<List<ListItem>, Throwable>>()
    /**
     * Built from offersResource after sortOrder has its initial value, so the map's
     * sortOrder.value!! has a value to read.
     */
    val offersResult = mapOffers(offersResource)

    private val messageResource = MutableLiveData<Outcome<Int, Throwable>>()
    val messageResultLiveData: LiveData<Outcome<Int, Throwable>> = messageResource

    private val sortOrder = MutableLiveData<RateSort>(RateSort.RATE_DESCENDING)


    val sortOrderLiveData: LiveData<RateSort> = sortOrder

    /**
     * Holds headers and offers in display order, with each header followed by its market's offers.
     * Loads, events and deletions all mutate this list.
     */
    private var items = mutableListOf<ListItem>()

    private var offerEventsDisposable: Disposable? = null

    /**
     * Replaces an existing offer with the same offerId in place. Otherwise the offer goes directly
     * after its market's header, or a new header and the offer are appended at the end. For
     * example, [H(A), o1] plus a new o2 in market A becomes [H(A), o2, o1]. The market must be
     * non-null when no header exists yet.
     */
    private fun upsertOffer(offer: StopOffer) {
        val offerItemIndex = items.indexOfFirst { it is StopOffer && it.offerId == offer.offerId }
        if (offerItemIndex != -1) {
            items[offerItemIndex] = offer
        } else {
            val header = items.any {
                it is CurrencyHeader && it.currencyPair == offer.market
            }
            if (header) {
                val headerIndex = items.indexOfFirst { it is CurrencyHeader && it.currencyPair == offer.market }
                items.add(headerIndex + 1, offer)
            } else {
                val market = offer.market!!
                val ticker = localStorage.localMarkets.findTicker(market)
                items.add(CurrencyHeader(market, ticker?.formattedRate))
                items.add(offer)
            }
        }
        offersResource.setValue(Outcome.succeeded(items))
    }

    /**
     * On success, the deleted offers are dropped locally without a reload. On failure, a
     * DeleteOffersError message is posted and onMaintenanceEnded reloads from the server to resync
     * the list.
     */
    fun deleteOffers(offersToDelete: List<StopOffer>) {
        val disposable = offersDataSource.deleteStopOffers(offersToDelete)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AndroidSchedulerProvider.mainThread())
                .subscribe({ removeOffers(offersToDelete) }
                ) {
                    Logger.e(it)
                    messageResource.setValue(Outcome.failedWith(DeleteOffersError()))
                    onMaintenanceEnded()
                }

        disposable.addTo(disposables)
    }

    override fun onMaintenanceEnded() {
        // The isLoading check stops a second load from starting while one is still pending.
        if (!isLoading()) {
            val disposable = offersDataSource.getSummaries(subject)
                    .subscribeOn(AppSchedulers.io())
                    .doOnSubscribe { resetOffersState() }
                    .observeOn(AndroidSchedulerProvider.mainThread())
                    .subscribe({ applyOffers(it) }
                    ) {
                        Logger.e(it)
                        offersResource.setValue(Outcome.failedWith(it))
                    }
            disposable.addTo(disposables)
        }
    }

    private fun isLoading(): Boolean {
        // status 3 marks a load in progress
        return offersResult.value?.kind == 3
    }

    override fun onEventReceived(ixmedorApiInteractor: ErrorResult) {
        // Code 9 replaces the list with a plain failure that carries no error. Every other code is
        // ignored.
        when (ixmedorApiInteractor.code) {
            9 -> {
                offersResource.setValue(Outcome.failed())
            }
        }
    }

    private fun handleOfferEvent(request: OfferActionRequest) {
        // Active and triggered offers are inserted or updated, while terminal actions remove the
        // offer. A removal emits only when the offer was actually in the list, and unknown actions
        // are ignored.
        when (request.action) {
            "active", "triggered" -> {
                upsertOffer(StopOffer(request.offer))
            }
            "accepted", "rejected", "cancelled" -> {
                val wasRemoved = removeOffer(StopOffer(request.offer))
                if (wasRemoved) {
                    offersResource.setValue(Outcome.succeeded(items))
                }
            }
        }
    }

    private fun handleEventError(e: Throwable) {
        Logger.e(e)
        offersResource.setValue(Outcome.failedWith(e))
    }

    /**
     * A null result keeps the current items but still emits them as succeeded.
     */
    private fun applyOffers(offers: List<ListItem>?) {
        if (offers != null) {
            items.clear()
            items.addAll(offers)
        }
        offersResource.setValue(Outcome.succeeded(offers ?: items))
        // Events are subscribed only after the first list arrives, so upserts and removals apply
        // to a populated list; each reload replaces the earlier subscription.
        subscribeToOfferEvents()
    }

    /**
     * The list emits once after all removals, and only if something was removed. The success
     * message depends on how many offers were requested, not how many were found.
     */
    private fun removeOffers(offersToDelete: List<StopOffer>) {
        var wasAnyRemoved = false
        offersToDelete.forEach {
            val wasRemoved = removeOffer(it)
            if (wasRemoved) {
                wasAnyRemoved = wasRemoved
            }
        }
        if (wasAnyRemoved) {
            offersResource.setValue(Outcome.succeeded(items))
        }
        messageResource.setValue(Outcome.succeeded(if (offersToDelete.size == 1) R.string.offer_remove_success_single else R.string.offer_remove_success_many))
    }

    /**
     * Drops the market's header once its last offer is gone. For example, removing o1 from [H(A),
     * o1, H(B), o2] leaves [H(B), o2]. It returns false when the offerId is absent, and the list
     * is then left unchanged.
     */
    private fun removeOffer(stopOffer: StopOffer): Boolean {
        val offer = items.firstOrNull { it is StopOffer && it.offerId == stopOffer.offerId }
        if (offer == null) {
            return false
        }
        items.remove(offer)
        if (items.none { it is StopOffer && it.market == stopOffer.market }) {
            val header = items.firstOrNull { it is CurrencyHeader && it.currencyPair == stopOffer.market }
            if (header != null) {
                items.remove(header)
            }
        }
        return true
    }

    /**
     * The first load shows loading with no data. Later loads keep showing the previous list while
     * loading.
     */
    private fun resetOffersState() {
        if (offersResource.value == null) {
            offersResource.setValue(Outcome.loading())
        } else {
            offersResource.setValue(Outcome.loadingWith(offersResource.value?.value ?: items))
        }
    }

    private fun subscribeToOfferEvents() {
        // Removing the earlier subscription from the CompositeDisposable also disposes it, so only
        // one event stream updates items at a time.
        offerEventsDisposable?.let { disposables.remove(it) }
        val disposable = offersDataSource.observeOrderBook(subject)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AndroidSchedulerProvider.mainThread())
                .subscribe(
                        { handleOfferEvent(it) }
                ) { handleEventError(it) }

        offerEventsDisposable = disposable
        disposable.addTo(disposables)
    }

    private fun mapOffers(resource: MutableLiveData<Outcome<List<ListItem>, Throwable>>): LiveData<Outcome<List<ListItem>, Throwable>> {
        // Each outcome that has a list is re-sorted by the current sortOrder. A loading outcome
        // stays loading, and any other outcome becomes succeededWithError and keeps its error.
        // Outcomes without a list pass through unchanged.
        return Transformations.map(resource) { offers ->
            var outcome = offers
            val list = offers.value
            if (list != null) {
                val sort = sortOrder.value!!
                val sorted = offersStopOffersSortingHelper.sortOffers(list, sort)
                        .toMutableList()
                if (offers.kind == 3) {
                    outcome = Outcome.loadingWith(sorted)
                } else {
                    outcome = Outcome.succeededWithError(
                            sorted,
                            outcome.error
                    ) as Outcome<List<ListItem>, Throwable>
                }
            }
            outcome
        }
    }

    override fun reset() {
        super.reset()
        // Clearing a stuck loading state lets the isLoading guard allow the next reload.
        if (isLoading()) {
            offersResource.setValue(Outcome.idle())
        }

        messageResource.setValue(Outcome.idle())
    }

    fun toggleSortOrder() {
        // A missing order is treated as if the next order should be descending.
        val newOrder = when (sortOrderLiveData.value) {
            RateSort.RATE_ASCENDING -> RateSort.RATE_DESCENDING
            RateSort.RATE_DESCENDING -> RateSort.RATE_ASCENDING
            null -> RateSort.RATE_DESCENDING
        }
        sortOrder.postValue(newOrder)
        // Re-posting the unchanged outcome makes the map run again, so the list is re-sorted with
        // the new order.
        val offers = offersResource.value
        if (offers != null) {
            offersResource.postValue(offers)
        }
    }
}
