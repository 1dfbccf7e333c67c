/*
 * Loads three lists for the selected market (offers, my offers and transactions) and exposes each,
 * plus the result of delete and stop actions, as LiveData holding an Outcome. loadData starts the
 * my-offers sorting pipeline first, checks whether the currency pair changed, then runs the three
 * initial fetches. Each successful fetch opens a live subscription that keeps its list current.
 * My-offers lists go through a PublishProcessor into a background sorter, so toggling the sort
 * order re-sorts the list already shown. Every public LiveData getter first calls
 * refreshCurrencyPair, which resets all four states to idle when the repository's pair differs
 * from the cached one.
 */
package myoffers

import androidx.lifecycle.MutableLiveData
import api.ErrorResult
import market.offers.TradeHistoryItem
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.PublishProcessor
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import logging.Logger
import main.MaintenanceViewModel
import maintenance.MaintenanceDataSource
import app.ixmedor.mapper.TransactionMapper
import app.market.ui.CurrencyPair
import app.market.ui.Outcome
import app.market.ui.Trade
import app.api2.ApiRepository
import app.recycler.ListItem
import app.offers.sorting.OfferEntrySorter
import offers.stop.StopOffer
import app.trade.TradeRepository

class MyOffersViewModel(
    maintenanceDataSource: MaintenanceDataSource,
    private val stockExchangeRepository: TradeRepository,
    private val offerRepository: ApiRepository,
    private val transactionsMyOffersSortingHelper: OfferEntrySorter
) : MaintenanceViewModel(maintenanceDataSource) {
    private val offersLiveData = MutableLiveData<Outcome<List<Trade>, Throwable>>()
    private val myOffersLiveData = MutableLiveData<Outcome<List<ListItem>, Throwable>>()
    private val transactionsLiveData = MutableLiveData<Outcome<MutableList<Trade>, Throwable>>()
    private val actionResultLiveData = MutableLiveData<Outcome<Boolean, Throwable>>()

    /**
     * Cached at construction and compared in refreshCurrencyPair to detect that the repository's
     * pair has changed.
     */
    private var currencyPair: CurrencyPair = stockExchangeRepository.getCurrencyPair()
    private var sortOrder = SortOrder.RATE_DESCENDING
    /**
     * Allows loadLastTransactions one resubscription after a stream error; it is set back to true
     * on every received item.
     */
    private var canReloadTransactions = true
    private var canResubscribeMyOffers = true
    /**
     * Carries unsorted my-offers lists to subscribeSortedOffers. A PublishProcessor delivers only
     * to current subscribers, so lists offered before that subscription exists are lost.
     */
    private val sortAndEmitMyOffersRelay: PublishProcessor<List<ListItem>> = PublishProcessor.create<List<ListItem>>()

    private fun selectedMarket() = subject

    enum class SortOrder {
        RATE_ASCENDING, RATE_DESCENDING
    }

    /**
     * Skipped while a fetch is already marked loading. The loading state is set on subscribe, and
     * a success hands the mapped list to postTransactions, which then opens the trade socket.
     */
    private fun loadInitialTransactions() {
        if (!isTransactionsLoading()) {
            offerRepository.getOffers(selectedMarket())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { transactionsLiveData.value = Outcome.loading() }
                .observeOn(AndroidSchedulers.mainThread())
                .map { tradeHistoryItem: List<TradeHistoryItem> -> TransactionMapper.toTransactions(tradeHistoryItem) }
                .subscribe(this::postTransactions, this::postTransactionsError)
                .addTo(disposables)
        }
    }

    fun getActionResultLiveData(): MutableLiveData<Outcome<Boolean, Throwable>> {
        refreshCurrencyPair()
        return actionResultLiveData
    }

    /**
     * Reads the payload inside the current Outcome, giving an empty list when there is no Outcome
     * or no payload.
     */
    private fun currentTransactions(): List<Trade> = transactionsLiveData.value?.value ?: emptyList()

    private fun currentOffers(): List<Trade> = offersLiveData.value?.value ?: emptyList()

    fun getOffersLiveData(): MutableLiveData<Outcome<List<Trade>, Throwable>> {
        refreshCurrencyPair()
        return offersLiveData
    }

    /**
     * Any type other than the three handled codes yields an empty list. Trade lists are returned
     * as List<ListItem> directly.
     */
    fun getOffersByType(type: Int): List<ListItem> {
        return when (type) {
            10 -> currentOffers()
            11 -> currentMyOffers()
            12 -> currentTransactions()
            else -> emptyList()
        }
    }

    private fun currentMyOffers(): List<ListItem> = myOffersLiveData.value?.value ?: ArrayList()

    fun getMyOffersLiveData(): MutableLiveData<Outcome<List<ListItem>, Throwable>> {
        refreshCurrencyPair()
        return myOffersLiveData
    }

    fun getTransactionsLiveData(): MutableLiveData<Outcome<MutableList<Trade>, Throwable>> {
        refreshCurrencyPair()
        return transactionsLiveData
    }

    /**
     * switchMapSingle drops a sort still running when a newer list arrives, so only the latest
     * list is posted. A sorter error becomes an empty list, so the outer stream keeps running.
     */
    private fun subscribeSortedOffers() {
        sortAndEmitMyOffersRelay.switchMapSingle { myOffersEntryViews ->
            Single.fromCallable { transactionsMyOffersSortingHelper.sortEntries(myOffersEntryViews, sortOrder) }
                .subscribeOn(Schedulers.computation())
                .onErrorReturnItem(emptyList())
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = Logger::e,
                onNext = { sortedList ->
                    myOffersLiveData.postValue(Outcome.succeeded(sortedList))
                }
            )
            .addTo(disposables)
    }

    private fun postOffersError(e: Throwable) {
        Logger.e(e)
        offersLiveData.setValue(Outcome.failedWith(e))
    }

    private fun postTransactionsError(e: Throwable) {
        Logger.e(e)
        transactionsLiveData.setValue(Outcome.failedWith(e))
    }

    /**
     * A mutable copy is stored because prependTransaction inserts into this list in place.
     */
    private fun postTransactions(tradeHistoryList: List<Trade>) {
        transactionsLiveData.setValue(Outcome.succeeded(tradeHistoryList.toMutableList()))
        subscribeToTransactionsSocket()
    }

    /**
     * The error is shown and the trade socket is opened again. Unlike the offer streams, no flag
     * limits these reopenings here.
     */
    private fun onTransactionsRefreshError(e: Throwable) {
        Logger.e(e)
        transactionsLiveData.setValue(Outcome.failedWith(e))
        subscribeToTransactionsSocket()
    }

    private fun resetAllStates() {
        offersLiveData.setValue(Outcome.idle())
        myOffersLiveData.setValue(Outcome.idle())
        actionResultLiveData.setValue(Outcome.idle())
        transactionsLiveData.setValue(Outcome.idle())
    }

    /**
     * Clears only states stuck in loading, because the load methods skip work while their state is
     * loading; this lets the next loadData start them again.
     */
    private fun resetLoadingStates() {
        if (isOffersLoading()) {
            offersLiveData.setValue(Outcome.idle())
        }
        if (isMyOffersLoading()) {
            myOffersLiveData.setValue(Outcome.idle())
        }
        if (isTransactionsLoading()) {
            transactionsLiveData.setValue(Outcome.idle())
        }
    }

    /**
     * Re-sorts the list already shown with the new order. If nothing has loaded yet, only the
     * field changes and the next list emitted uses it.
     */
    private fun setSortOrder(order: SortOrder) {
        sortOrder = order
        myOffersLiveData.value?.value?.let { currentList ->
            sortAndEmitMyOffersRelay.offer(currentList)
        }
    }

    /**
     * Streams the latest 20 offers. Example: a first error clears the flag and resubscribes; a
     * second error with no item in between stops, while any item in between re-arms one more
     * retry.
     */
    private fun loadLastTransactions() {
        stockExchangeRepository
            .streamOffers(20, selectedMarket())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ canReloadTransactions = true; postOffers(it) }) {
                Logger.e(it)
                // A stream failure resubscribes once until items arrive again.
                if (canReloadTransactions) {
                    canReloadTransactions = false
                    loadLastTransactions()
                }
            }
            .addTo(disposables)
    }

    /**
     * Each emission is itself a Flowable of trade updates and is subscribed in
     * handleTransactionSocketUpdates.
     */
    private fun subscribeToTransactionsSocket() {
        offerRepository.observeMyTrades(selectedMarket())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::handleTransactionSocketUpdates, this::onTransactionsRefreshError)
            .addTo(disposables)
    }

    private fun handleTransactionSocketUpdates(webSocketUpdatesFlowable: Flowable<TradeHistoryItem>) {
        webSocketUpdatesFlowable
            .subscribeOn(Schedulers.io())
            .map { tradeHistoryItem -> TransactionMapper.toTransaction(tradeHistoryItem) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::prependTransaction, this::onTransactionsRefreshError)
            .addTo(disposables)
    }

    /**
     * Adds a trade only if it is newer than the current head. With a head at 10:00, a trade at
     * 10:01 is prepended but one at 09:59 or 10:00 is dropped. The list is mutated and then set
     * again so observers are notified. Updates are dropped when the current Outcome has no list.
     */
    private fun prependTransaction(trade: Trade) {
        transactionsLiveData.value?.value?.let { list ->
            if (list.isEmpty() || list[0].getDateTime().isBefore(trade.getDateTime())) {
                list.add(0, trade)
                transactionsLiveData.setValue(Outcome.succeeded(list))
            }
        }
    }

    // Status 1 marks a successfully loaded state.
    fun isAllLoaded(): Boolean {
        // True only when all three list states report status 1. A missing my-offers Outcome gives
        // false, and the action result is not checked.
        return myOffersLiveData.value?.let { offers ->
            offers.kind == 1 &&
                offersLiveData.value?.kind == 1 &&
                transactionsLiveData.value?.kind == 1
        } ?: false
    }

    // Status 3 marks a load in progress.
    private fun isTransactionsLoading(): Boolean = transactionsLiveData.value?.kind == 3

    /**
     * Each emitted list is sent to the sort relay. An error shows a failure and resubscribes once
     * until another list arrives.
     */
    private fun subscribeToOffersWebSocket() {
        offerRepository.observeTransactions(selectedMarket())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { canResubscribeMyOffers = true; sortAndEmitMyOffersRelay.offer(it) },
                onError = {
                    Logger.e(it)
                    myOffersLiveData.value = Outcome.failedWith(it)
                    // Resubscribes once until offers arrive again.
                    if (canResubscribeMyOffers) {
                        canResubscribeMyOffers = false
                        subscribeToOffersWebSocket()
                    }
                }
            )
            .addTo(disposables)
    }

    private fun isMyOffersLoading(): Boolean = myOffersLiveData.value?.kind == 3

    private fun isOffersLoading(): Boolean = offersLiveData.value?.kind == 3

    private fun postOffers(tradesHistory: List<Trade>) {
        offersLiveData.setValue(Outcome.succeeded(tradesHistory))
    }

    fun toggleSortOrder() {
        setSortOrder(
            when (sortOrder) {
                SortOrder.RATE_ASCENDING -> SortOrder.RATE_DESCENDING
                SortOrder.RATE_DESCENDING -> SortOrder.RATE_ASCENDING
            }
        )
    }

    /**
     * Reads the repository twice; on a change all four states return to idle so stale data from
     * the old pair is cleared.
     */
    private fun refreshCurrencyPair() {
        if (currencyPair != stockExchangeRepository.getCurrencyPair()) {
            currencyPair = stockExchangeRepository.getCurrencyPair()
            resetAllStates()
        }
    }

    /**
     * Sets loading on subscribe so observers can show progress, then posts true or the error.
     */
    fun deleteOffer(id: String) {
        offerRepository.deleteOffer(id)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { actionResultLiveData.setValue(Outcome.loading()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { actionResultLiveData.setValue(Outcome.succeeded(true)) },
                { e: Throwable -> actionResultLiveData.setValue(Outcome.failedWith(e)) }
            )
            .addTo(disposables)
    }

    /**
     * Unlike deleteOffer, no loading state is posted before the result.
     */
    fun stopOffer(stopOfferModel: StopOffer) {
        offerRepository.deleteStopOffer(stopOfferModel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { actionResultLiveData.setValue(Outcome.succeeded(true)) },
                { e: Throwable -> actionResultLiveData.setValue(Outcome.failedWith(e)) }
            )
            .addTo(disposables)
    }

    override fun onMaintenanceEnded() {
        loadData()
    }

    /**
     * The sort subscriber must exist before loadMyOffersAndSubscribe offers to the relay. The pair
     * check runs before the loads so a reset to idle cannot overwrite their loading states.
     */
    fun loadData() {
        subscribeSortedOffers()
        refreshCurrencyPair()
        loadOffers()
        loadMyOffersAndSubscribe()
        loadInitialTransactions()
    }

    /**
     * Maps each handled error code to a failed state on one list. Code 9 is ignored when the error
     * is a permission error, and other codes change nothing.
     */
    override fun onEventReceived(ixmedorApiInteractor: ErrorResult) {
        when (ixmedorApiInteractor.code) {
            1 -> offersLiveData.setValue(Outcome.failed())
            9 -> if (!ixmedorApiInteractor.hasPermissionError()) {
                myOffersLiveData.setValue(Outcome.failed())
            }

            6 -> transactionsLiveData.setValue(Outcome.failed())
            5 -> myOffersLiveData.setValue(Outcome.failed())
        }
    }

    /**
     * Clears stuck loading states so a later loadData can restart them, and clears any pending
     * action result.
     */
    override fun reset() {
        super.reset()
        resetLoadingStates()
        actionResultLiveData.value = Outcome.idle()
    }

    /**
     * After the first batch of 20 is posted, loadLastTransactions keeps the list updated. A fetch
     * error shows a failure and opens no stream.
     */
    private fun loadOffers() {
        if (!isOffersLoading()) {
            stockExchangeRepository.fetchOffers(20, selectedMarket())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { offersLiveData.value = Outcome.loading() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ lastTransactions: List<Trade> ->
                    postOffers(lastTransactions)
                    loadLastTransactions()
                }, this::postOffersError)
                .addTo(disposables)
        }
    }

    /**
     * The fetched list goes to the sort relay rather than straight to LiveData. doAfterSuccess
     * opens the offers socket only after that hand-off, and an error sets the failure directly
     * without opening the socket.
     */
    private fun loadMyOffersAndSubscribe() {
        if (!isMyOffersLoading()) {
            offerRepository.getBalances(selectedMarket())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { myOffersLiveData.value = Outcome.loading() }
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterSuccess { subscribeToOffersWebSocket() }
                .subscribeBy(
                    onSuccess = sortAndEmitMyOffersRelay::offer,
                    onError = { myOffersLiveData.value = Outcome.failedWith(it) }
                )
                .addTo(disposables)
        }
    }

    companion object
}
