/*
 * Pages through order history and keeps one growing list of entries, grouped under currency-pair
 * headers, in the result LiveData. Each page passes through applyResponse, which advances the
 * cursor or marks the history exhausted and matches entries to markets, then through
 * addDateHeaders, and is then appended to the items already held. loadMarketsWith fetches markets
 * and the first page together, and observeMarketFlow later rewrites the tags of the entries shown.
 * resetState clears the shared paging and market fields together.
 */
package transactions

import androidx.lifecycle.MutableLiveData
import api.ErrorResult
import app.api2.ApiRepository
import app.ixmedor.mapper.TransactionMapper
import app.market.ui.CurrencyPair
import app.market.ui.Outcome
import app.market.ui.TickerItem
import app.recycler.ListItem
import app.repository3.MarketRepository
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import logging.Logger
import main.MaintenanceViewModel
import maintenance.MaintenanceDataSource
import market.offers.HistoryPage
import orders.CurrencyPairItem
import orders.OrderEntry

class TransactionHistoryPresenter(maintenanceDataSource: MaintenanceDataSource,
                                  private val repository: ApiRepository,
                                  private val marketsDataSource: MarketRepository
              ) : MaintenanceViewModel(maintenanceDataSource) {

    /** Outcome with combined list of items (with headers). */
    val result: MutableLiveData<Outcome<List<ListItem>, Throwable>> = MutableLiveData()
        get() = field

    /**
     * Paging token passed to getOfferDetails; it is reset to "start" and replaced by each non-last
     * page's nextPageCursor.
     */
    private var cursor: String = "start"
    private var  exhausted: Boolean  = false
    private var marketList: List<TickerItem> = arrayListOf()
    /**
     * Last entry handled by addDateHeaders, kept across batches so a page continuing the previous
     * pair adds no repeated header.
     */
    private var lastItem: OrderEntry? = null

    /**
     * Reset state.
     */
    override fun reset() {
        super.reset()
        resetState()
    }

    /**
     * Try to load data if not completed.
     *
     * @return true if load is pending
     */
    fun loadHistory(): Boolean {
        // Nothing is requested once result's kind is 3 or the last page has been seen; the caller
        // then gets false.
        if (hasFinished() || exhausted) return false

        repository
                .getOfferDetails(cursor, subject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe{ this.postLoadingState(it) }
                .map { this.mapResponse(it) }
                .map { this.addDateHeadersOnBatch(it)}
                .subscribe(
                        { this.onItemsLoaded(it) },
                        { this.onFetchError(it) })
                .addTo(disposables)
        return true
    }

    private fun postLoadingState(disposable: Disposable) {
        val items = arrayListOf<ListItem>()
        if(hasCachedData()){
            items.addAll(result.value!!.value!!)
        }
        result.value = Outcome.loadingWith(items)
    }

    private fun mergeResponse(markets: List<TickerItem>, response: HistoryPage):List<OrderEntry>{
        return applyResponse(markets, response)
    }

    private fun mapResponse(response: HistoryPage):List<OrderEntry>{
        return applyResponse(marketList, response)
    }

    private fun addDateHeadersOnBatch(_items: List<OrderEntry>): List<ListItem> {
        return addDateHeaders(_items)
    }

    private fun onItemsLoaded(_items: List<ListItem>) {
        appendItems(_items)
    }

    private fun onFetchError(error: Throwable) {
        onFetchHistoryError(error)
    }

    private fun onMarketsLoaded(_items: List<ListItem>) {
        appendItems(_items)
    }

    private fun onMarketsError(error: Throwable) {
        onMarketError(error)
    }

    private fun storeMarketList(_items: List<TickerItem>) {
       marketList = _items
    }

    private fun mapMarketItems(_items: List<OrderEntry>): List<ListItem> {
       return addDateHeaders(_items)
    }

    private fun postLoading(disposable: Disposable) {
        result.value = Outcome.loading()
    }

    /**
     * Load history data together with markets.
     *
     * @param singleMarkets markets used to get currencies and values
     */
    fun loadMarketsWith(singleMarkets: Single<List<TickerItem>>) {
        // Joins the market list with the first page; mergeResponse uses the freshly fetched
        // markets instead of marketList.
        val connector = BiFunction<List<TickerItem>, HistoryPage, List<OrderEntry>>() {

            markets: List<TickerItem>, response: HistoryPage ->
            mergeResponse(markets,response)
        }

        singleMarkets
                    .doOnSuccess { this.storeMarketList(it) }
                 .zipWith(  repository.getOfferDetails(cursor, subject),
                           connector
        )
                    .map {this.mapMarketItems(it)}
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { this.postLoading(it) }
                    .subscribe(
                            { this.onMarketsLoaded(it) },
                            { this.onMarketsError(it) })
                    .addTo(disposables)
    }

    private fun applyResponse(markets: List<TickerItem>,
                              response: HistoryPage):List<OrderEntry> {
        // On the last page the cursor is left unchanged; exhausted alone stops further loads.
        if (response.isLastPage) {
            exhausted = true
        } else {
            cursor = response.nextPageCursor
        }
        return TransactionMapper.matchEntriesToMarkets(response.items, markets)
    }

    private fun hasFinished(): Boolean {
        return result.value?.kind == 3
    }

    /**
     * Inserts a CurrencyPairItem whenever an entry's pair differs from the previous one, across
     * calls too. Example: pairs A, A, B after a batch ending in B give header A, A, A, header B,
     * B. A null currencyPair throws when it differs from the previous pair.
     */
    fun addDateHeaders(items: List<OrderEntry>): List<ListItem> {
        val _items = ArrayList<ListItem>()
        for (item in items) {
            if (lastItem?.currencyPair != item.currencyPair) {
                _items.add(CurrencyPairItem(item.currencyPair!!))
            }
            _items.add(item)
            lastItem = item
        }
        return _items
    }

    private fun onFetchHistoryError(error: Throwable) {
        Logger.e(error)
        result.value = Outcome.failedWith(error)
    }

    /**
     * Publishes the held items followed by the new batch as succeeded; with nothing held, only the
     * batch is published.
     */
    private fun appendItems(_items: List<ListItem>) {
        val allItems: MutableList<ListItem> = ArrayList()
        if (hasCachedData()) allItems.addAll(result.value!!.value!!)
        allItems.addAll(_items)
        result.value = Outcome.succeeded(allItems)
    }

    private fun onMarketError(error: Throwable) {
        Logger.e(error)
        // Publishes the failure, then resetState sets result to idle and clears paging, so the
        // next load starts from the first page.
        result.value = Outcome.failedWith(error)
        resetState()
    }

    private fun handleSocketError(error: Throwable) {
        Logger.e(error)
        // Subscribes a fresh market flow for subject in place of the one that failed.
        refetchMarkets()
    }

    private fun pushNewItems(newItems: List<ListItem>) {
        // Once kind is 3, market updates no longer replace the list, and an empty list, which
        // updateMarkets returns when nothing is held, is skipped as well.
        if (hasFinished()) {
            return
        }

        if (newItems.isNotEmpty()) {
            // Replaces rather than appends, because newItems is the held list itself with
            // refreshed tags.
            result.value = Outcome.succeeded(
                    newItems.toMutableList())
        }
    }

    private fun refetchMarkets() {
        observeMarketFlow(marketsDataSource.observeMarkets(subject))
    }

    private fun resetState() {
        result.value = Outcome.idle()
        cursor = "start"
        exhausted = false
        marketList = arrayListOf();
        lastItem = null
    }

    public override fun onMaintenanceEnded() {
        // A cached single triggers a combined first load and a cached flowable subscribes to live
        // updates; either may be absent.
        val ratesCache = marketsDataSource.loadMarkets(subject)
        ratesCache.cachedSingle?.let { loadMarketsWith(it) }
        ratesCache.cachedObservable?.let { observeMarketFlow(it) }
    }

    fun observeMarketFlow(marketFlowable: Flowable<List<TickerItem>>) {
        marketFlowable
                .map { this.updateMarkets(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { this.onSocketItems(it) },
                        { this.onSocketError(it) }
                )
                .addTo(disposables)

    }

    private fun updateMarkets(markets: List<TickerItem>): List<ListItem> {
        marketList = markets
        if (hasCachedData()) {
            // Recomputes the tag of each held OrderEntry in place, using the new markets indexed
            // by pair.
            applyMarketMap(TransactionMapper.indexMarketsByPair(marketList))
            return result.value!!.value!!
        }
        return ArrayList()
    }

    private fun onSocketItems(items: List<ListItem>) {
        pushNewItems(items)
    }

    private fun onSocketError(error: Throwable) {
        handleSocketError(error)
    }

    private fun hasCachedData(): Boolean {
      return result.value?.value != null
    }

    private fun applyMarketMap(marketMap: HashMap<CurrencyPair, TickerItem>) {
        if (result.value == null || result.value!!.value == null) {
            return
        }
        for (item in result.value!!.value!!) {
            if (item is OrderEntry) {
               val tag = TransactionMapper.calculateItemValue(item, marketMap)
                item.tag = tag
            }
        }
    }

     override fun onEventReceived(ixmedorApiInteractor: ErrorResult) {
        // Any received ErrorResult replaces the result with Outcome.failed(), whatever it held.
        result.value = Outcome.failed()
    }
}
