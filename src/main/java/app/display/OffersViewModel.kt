/*
 * Keeps a list of offer rows grouped under currency header rows and publishes it to the UI through
 * LiveData, sorted by the current sort order. fetchOffers loads the first list, and on success
 * opens a live offer stream (loadOffers) and a market stream (loadMarkets). Stream events whose
 * userId is "update" replace or insert an offer, and "remove" drops it and possibly its header;
 * market lists refresh header labels. Every handler edits the list held in offersState in place
 * and then publishes it again. deleteOffers deletes offers through the repository, removes them
 * locally and reports a message id through messages.
 */
package app.display

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import api.ErrorResult
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import logging.Logger
import main.MaintenanceViewModel
import maintenance.MaintenanceDataSource
import app.market.ui.Outcome
import app.market.ui.TickerItem
import app.repository3.MarketRepository
import markets.MarketSyncManager
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.offers.DeleteOffersError
import offer.CurrencyHeader
import offer.Offer
import app.api2.ApiRepository
import app.recycler.ListItem
import app.offers.OfferSorter

class OffersViewModel(
    maintenanceDataSource: MaintenanceDataSource,
    private val offersDataSource: ApiRepository,
    private val marketsDataSource: MarketRepository,
    private val localStorage: MarketSyncManager,
    private val offersMyOffersSortingHelper: OfferSorter
) : MaintenanceViewModel(maintenanceDataSource) {

    enum class SortOrder {
        RATE_ASCENDING, RATE_DESCENDING
    }

    /**
     * Holds the unsorted list; offers is the sorted view of it. The list object is shared, so
     * edits made through currentItems change this state before anything is posted.
     */
    private val offersState = MutableLiveData<Outcome<MutableList<ListItem>, Throwable>>()
    val offers = mapOffers(offersState)
    val messagesOrNull: MutableLiveData<Outcome<Int, Throwable>>
        get() = messages

    val offerItems: MutableList<ListItem>?
        get() = offers.value?.value

    private fun currentItems(): MutableList<ListItem> {
        // With no list yet a new empty list is returned, so edits made to it are lost.
        return offersState.value?.value ?: mutableListOf()
    }

    private val messages = MutableLiveData<Outcome<Int, Throwable>>()

    private val mutableSortOrder = MutableLiveData(SortOrder.RATE_DESCENDING)
    val sortOrder: LiveData<SortOrder> = mutableSortOrder
    // allows one stream resubscription until offers arrive again
    private var canReloadOffers: Boolean = true

    private fun handleDeleteError(e: Throwable) {
        Logger.e(e)
        messages.value = Outcome.failedWith(DeleteOffersError())
        fetchOffers()
    }

    /**
     * Scans all rows once. It counts the offers of the same pair and keeps the last offer row
     * whose kind matches, whatever its pair. Example: [Header A, Offer A/k1, Offer A/k2] with A/k2
     * gives a count of 2, so only that offer row goes and the header stays.
     */
    private fun removeOffer(offer: Offer?): Boolean {
        if (offer == null) return false

        var currencyHeader: CurrencyHeader? = null
        var offerModel: Offer? = null
        var currencyCount = 0

        for (item in currentItems()) {
            // view type 4 is a currency header row, 0 is an offer row
            if (item.getViewType() == 4) {
                val header = item as CurrencyHeader
                if (header.currencyPair == offer.pair) currencyHeader = item
            } else if (item.getViewType() == 0) {
                val currentOffer = item as Offer
                if (currentOffer.pair == offer.pair) {
                    currencyCount++
                }
                if (currentOffer.kind == offer.kind) {
                    offerModel = item
                }
            }
        }

        return removeOfferItems(currencyHeader, currencyCount, offerModel)
    }

    private fun removeOfferItems(
        currencyHeader: ListItem?,
        currencyCount: Int,
        offerModel: ListItem?
    ): Boolean {
        // Returns false when no offer matched, so callers skip publishing.
        return offerModel?.let {
            currentItems().remove(it)
            // the header goes away together with the last offer of its pair
            if (currencyCount == 1) {
                currentItems().remove(currencyHeader)
            }
            true
        } ?: false
    }

    private fun onOffersLoaded(observable: Flowable<Offer>) {
        subscribeOffers(observable)
    }

    private fun onOffersLoadError(e: Throwable) {
        Logger.e(e)
        // A failed stream subscription resubscribes straight away, once until offers arrive again.
        reloadOffers()
    }

    /**
     * Offers arrive on the main thread. The disposable is kept in disposables, like every
     * subscription here.
     */
    private fun subscribeOffers(observable: Flowable<Offer>) {
        val disposable = observable.subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        )
            .subscribe(
                { offer ->
                    onOfferReceived(offer)
                },
                { e ->
                    onOfferStreamError(e)
                }
            )
        disposable.addTo(disposables)
    }

    private fun onOfferReceived(offer: Offer) {
        // Any received offer allows one more resubscription after a later stream failure.
        canReloadOffers = true
        handleOfferEvent(offer)
    }

    private fun onOfferStreamError(e: Throwable) {
        // A stream error resubscribes to the offer stream once until offers arrive again; the
        // current list is kept as it is.
        Logger.e(e)
        reloadOffers()
    }

    /**
     * The flag is cleared before loading, so a second failure with no offer in between stops the
     * retries.
     */
    private fun reloadOffers() {
        if (canReloadOffers) {
            canReloadOffers = false
            loadOffers()
        }
    }

    /**
     * On the first load there are no items to show. After that, the current items stay visible
     * while the load runs.
     */
    private fun refreshOffers() {
        if (offersState.value == null) {
            offersState.value = Outcome.loading()
        } else {
            offersState.value = Outcome.loadingWith(currentItems())
        }
    }

    /**
     * Finds the header index for the pair and the first offer with the same kind. The break means
     * a matching header placed after that offer is not seen. indexOf returns the first equal row.
     */
    private fun updateOfferInList(offer: Offer) {
        var index = -1
        var currencyPairIndex = -1
        for (item in currentItems()) {
            if (item is CurrencyHeader && item.currencyPair == offer.pair) {
                currencyPairIndex = currentItems().indexOf(item)
            }
            if (item is Offer && item.kind == offer.kind) {
                index = currentItems().indexOf(item)
                break
            }
        }
        applyOfferChange(offer, index, currencyPairIndex)
    }

    private fun applyOfferChange(offer: Offer, index: Int, currencyPairIndex: Int) {
        // A matching kind replaces the row in place, even if its pair has changed.
        if (index != -1) {
            currentItems()[index] = offer
        } else {
            insertOffer(offer, currencyPairIndex)
        }
    }

    private fun insertOffer(offer: Offer, currencyPairIndex: Int) {
        if (currencyPairIndex != -1) {
            insertOfferAfter(offer, currencyPairIndex)
        } else {
            insertOfferAtTop(offer)
        }
    }

    /**
     * The offer goes directly below its header, as the first offer of that group.
     */
    private fun insertOfferAfter(offer: Offer, lastIndex: Int) {
        currentItems().add(lastIndex + 1, offer)
    }

    /**
     * The offer is inserted at 0 and then the header is inserted at 0, so the header ends up above
     * the offer. The label comes from the locally stored markets. The !! throws if the pair is
     * null.
     */
    private fun insertOfferAtTop(offer: Offer) {
        currentItems().add(0, offer)
        currentItems().add(0, CurrencyHeader(offer.pair!!, localStorage.localMarkets.findTicker(offer.pair!!)?.formattedRate))
    }

    private fun handleOfferEvent(offer: Offer) {
        // Events that arrive before a successful fetch are dropped.
        if (offersState.value?.value == null) return
        when (offer.userId) {
            "update" -> {
                updateOfferInList(offer)
                offersState.postValue(Outcome.succeeded(currentItems()))
            }
            "remove" -> if (removeOffer(offer)) {
                offersState.postValue(Outcome.succeeded(currentItems()))
            }
        }
    }

    private fun loadOffers() {
        // Each emission is a Flowable of offers that gets its own subscription.
        val disposable = offersDataSource.observeOffers(subject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { observable ->
                    onOffersLoaded(observable)
                },
                { e ->
                    onOffersLoadError(e)
                }
            )
        disposable.addTo(disposables)
    }

    /**
     * All rows are removed first and the state is published at most once. The message depends on
     * how many offers were requested, not how many were removed. A list of one gives the
     * single-offer text.
     */
    private fun showDeleteResult(offerModels: List<Offer>) {
        var anyRemoved = false
        for (offer in offerModels) {
            if (removeOffer(offer)) {
                anyRemoved = true
            }
        }
        if (anyRemoved) {
            offersState.value = Outcome.succeeded(currentItems())
        }
        val messageId = if (offerModels.size == 1) {
            R.string.offers_submenu_delete_one_offer
        } else {
            R.string.offers_submenu_delete_offers
        }
        messages.value = Outcome.succeeded(messageId)
    }

    /**
     * A loading outcome with no items passes through unchanged. Otherwise a sorted copy is built
     * with the sort order read at mapping time, and the error is kept. For that reason
     * toggleSortOrder posts the state again to re-sort.
     */
    private fun mapOffers(source: LiveData<Outcome<MutableList<ListItem>, Throwable>>):
            LiveData<Outcome<MutableList<ListItem>, Throwable>> =
        Transformations.map(source) {
            var result = it
            if (it.value != null) {
                // The sort order starts with a value, so it is non-null unless it is set to null
                // somewhere.
                val sortOrderValue = mutableSortOrder.value!!
                val sortedList = offersMyOffersSortingHelper.sortOffers(it.value!!, sortOrderValue).toMutableList()
                result = Outcome.succeededWithError(sortedList, it.error) as Outcome<MutableList<ListItem>, Throwable>
            }
            result
        }

    /**
     * Clearing a load that is still running keeps the isLoading guard in fetchOffers from blocking
     * the next fetch.
     */
    override fun reset() {
        super.reset()
        if (isLoading()) {
            offersState.value = Outcome.idle()
        }
        messages.value = Outcome.idle()
    }

    // state 3 marks a load in progress
    private fun isLoading(): Boolean = offersState.value?.kind == 3

    /**
     * Both posts are queued to the main thread in this order. The re-posted state is therefore
     * mapped with the sort order posted just before it. A null order falls back to descending.
     */
    fun toggleSortOrder() {
        val newSortOrder = when (sortOrder.value) {
            SortOrder.RATE_ASCENDING -> SortOrder.RATE_DESCENDING
            SortOrder.RATE_DESCENDING -> SortOrder.RATE_ASCENDING
            null -> SortOrder.RATE_DESCENDING
        }
        mutableSortOrder.postValue(newSortOrder)
        offersState.value?.let {
            offersState.postValue(it)
        }
    }

    /**
     * At subscription the message becomes loading. Success removes the rows locally. Failure shows
     * DeleteOffersError and fetches the list again.
     */
    fun deleteOffers(offerModels: List<Offer>) {
        val disposable = offersDataSource.deleteOffers(offerModels)
            .subscribeOn(Schedulers.computation()).subscribeOn(Schedulers.io())
            .doOnSubscribe {
                onDeleteStarted(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    onOffersDeleted(offerModels)
                },
                { e ->
                    onDeleteFailed(e)
                }
            )
        disposable.addTo(disposables)
    }

    private fun onDeleteStarted(disposable: Disposable) {
        messages.value = Outcome.loading()
    }

    private fun onOffersDeleted(offerModels: List<Offer>) {
        showDeleteResult(offerModels)
    }

    private fun onDeleteFailed(e: Throwable) {
        handleDeleteError(e)
    }

    /**
     * Skipped while a load is in progress. Each successful fetch opens new offer and market
     * subscriptions, and the earlier ones stay in disposables.
     */
    fun fetchOffers() {
        if (isLoading()) return
        val disposable = offersDataSource.getStopOffers(subject)
            .subscribeOn(Schedulers.computation())
            .doOnSubscribe {
                onFetchStarted(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { list ->
                    onOffersFetched(list)
                },
                { e ->
                    onFetchFailed(e)
                }
            )
        disposable.addTo(disposables)
    }

    private fun onFetchStarted(disposable: Disposable) {
        refreshOffers()
    }

    private fun onOffersFetched(offersList: List<ListItem>) {
        // Replaces the whole list with a copy of the fetched rows before the streams start, so
        // stream events apply to it.
        offersState.value = Outcome.succeeded(offersList.toMutableList())
        loadOffers()
        loadMarkets()
    }

    private fun loadMarkets() {
        val disposable = marketsDataSource.observeMarkets(subject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { marketList ->
                    applyMarketNames(marketList)
                },
                { e ->
                    logError(e)
                }
            )
        disposable.addTo(disposables)
    }

    private fun logError(e: Throwable) {
        Logger.e(e)
    }

    /**
     * Only header rows change. A header with no matching market gets a null label. The list is
     * published even when nothing changed.
     */
    private fun applyMarketNames(marketList: List<TickerItem>) {
        if (offersState.value?.value == null) return
        val headers = ArrayList<CurrencyHeader>()
        for (item in currentItems()) {
            if (item is CurrencyHeader) {
                headers.add(item)
            }
        }
        for (header in headers) {
            var formattedRate: String? = null
            for (market in marketList) {
                if (market.currencyPair == header.currencyPair) {
                    formattedRate = market.formattedRate
                    break
                }
            }
            header.label = formattedRate
        }
        offersState.value = Outcome.succeeded(currentItems())
    }

    private fun onFetchFailed(e: Throwable) {
        Logger.e(e)
        offersState.value = Outcome.failedWith(e)
    }

    /**
     * Once maintenance ends the list is fetched again, unless a load is already running.
     */
    override fun onMaintenanceEnded() {
        fetchOffers()
    }

    override fun onEventReceived(ixmedorApiInteractor: ErrorResult) {
        // An ErrorResult with code 5 replaces the state with a failed outcome that holds no items,
        // so stream and market events are ignored until the next fetch.
        if (ixmedorApiInteractor.code == 5) {
            offersState.value = Outcome.failed()
        }
    }
}
