/*
 * Keeps a live, searchable and sortable list of market tickers split into tabs: one tab per second
 * currency of each pair, plus a default tab that collects favourites. After maintenance ends,
 * loadMarkets takes one snapshot and then a throttled stream; each list is stored in markets,
 * filtered by the search phrase, sorted by the current sort type and grouped by tab before it
 * reaches marketsResult. Sort clicks and search changes regroup the stored markets without
 * fetching again. The tabs list is shared by main-thread code and background grouping, so changes
 * to it go through the view model's monitor. Favourite changes set the item's flag first and put
 * it back if the repository call fails.
 */
package app.markets2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.ErrorResult
import main.MaintenanceViewModel
import maintenance.MaintenanceDataSource
import app.market.tab.MarketComparators
import app.market.tab.MarketTab
import app.market.ui.Outcome
import app.market.ui.TickerItem
import app.alsafen.CurrencyHeaderItem
import app.provider.CurrencyRegistry
import app.recycler.ListItem
import app.repository2.CantorRepository
import app.repository3.MarketRepository
import app.settings2.AmountParser
import app.settings2.SingleLiveEvent
import app.settings2.withLoadingCompletable
import user.UserManager
import io.reactivex.rxkotlin.addTo as a
import io.reactivex.rxkotlin.subscribeBy as d
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Predicate
import java.util.concurrent.TimeUnit

/**
 * onMaintenanceEnded, onEventReceived and reset override the base class. In the shown code,
 * loading starts only from onMaintenanceEnded.
 */
class MarketListViewModel(
  maintenanceDataSource: MaintenanceDataSource,
  private val userManager: UserManager,
  private val repository: MarketRepository,
  private val cantorService: CantorRepository) : MaintenanceViewModel(maintenanceDataSource) {

  /**
   * These keys are the values stored in sortType. sortComparator maps each key to a comparator,
   * and any other value falls back to rate ascending.
   */
  companion object {
    const val SORT_VOLUME_DESC = "volume_desc"
    const val SORT_VOLUME_ASC = "volume_asc"
    const val SORT_RATE_DESC = "rate_desc"
    const val SORT_RATE_ASC = "rate_asc"
    const val SORT_CURRENCY_NAME_ASC = "currency_name_asc"
    const val SORT_CURRENCY_NAME_DESC = "currency_name_desc"

    const val SORT_RATE_CHANGE_DESC = "rate_change_desc"
    const val SORT_RATE_CHANGE_ASC = "rate_change_asc"
  }

  /**
   * This is the latest unfiltered ticker list, replaced by each snapshot and stream emission.
   * regroupMarkets re-sorts from it, so changing the sort or search needs no new fetch.
   */
  private var markets = ArrayList<TickerItem>()
  /**
   * init seeds this list with the default tab at index 0. addTab puts the user's currency tab at
   * index 1, and it runs from groupMarketsByTab on worker threads.
   */
  private var tabs: MutableList<MarketTab> = ArrayList()

  /**
   * Maps each tab to its sorted tickers. The MarketTab() key holds the favourites.
   */
  val marketsResult = MutableLiveData<Outcome<Map<MarketTab, List<TickerItem>>, Throwable>>()
  val tabsLiveData = MutableLiveData<List<MarketTab>>()
  val listItemsLiveData = MutableLiveData<List<ListItem>>()
  val favoritesLiveData = MutableLiveData<List<TickerItem>>()

  /**
   * Stays null until the first publishMarkets picks a tab.
   */
  var selectedTab: MarketTab? = null
    private set

  val sortType = MutableLiveData<String>()
  /**
   * Holds the value of repository.getUserId() as last seen. updateCurrencyIfChanged compares
   * against it, and addTab and publishTabItems match tab currency codes to it.
   */
  var currency = repository.getUserId()
    private set
  private val navigationEventSource = SingleLiveEvent<MarketTabType>()
  val navigationEvent: LiveData<MarketTabType> get() = navigationEventSource

  private val loadingSource = SingleLiveEvent<Boolean>()
  val loadingState: LiveData<Boolean> get() = loadingSource

  private val errorSource = SingleLiveEvent<Throwable>()
  val errorState: LiveData<Throwable> get() = errorSource

  var searchPhrase: String? = null
    private set

  // The state under the names the fragment reads it by.
  val loginState: LiveData<Boolean> get() = maintenanceState
  val sortTypeValue: LiveData<String> get() = sortType
  @JvmName("currencyValue") fun getCurrency(): String = currency
  @JvmName("searchPhraseValue") fun getSearchPhrase(): String? = searchPhrase
  @JvmName("refreshPeriodValue") fun getRefreshPeriod(): Int = refreshPeriod
  @JvmName("rateChangePeriodValue") fun getRateChangePeriod(): Int = rateChangePeriod
  @JvmName("selectedTabValue") fun getSelectedTab(): MarketTab? = selectedTab
  @JvmName("selectedTabIndexValue") fun getSelectedTabIndex(): Int = selectedTabIndex
  /**
   * Returns the sort type, or SORT_VOLUME_DESC when none is set.
   */
  fun getSortTypeOrDefault(): String = currencyPairName

  /**
   * Before any data arrives, the sort is volume descending, the result shows loading, and the
   * default tab sits at index 0.
   */
  init {
    sortType.setValue(SORT_VOLUME_DESC)
    setLoadingResult()
    tabs.add(MarketTab())
  }

  // state 3 marks a refresh that keeps the previous data
  private fun isRefreshing(): Boolean {
    // When there is no value, let yields null, which is not equal to true, so an unset result does
    // not count as refreshing.
    return marketsResult.value?.let { it.getState() == 3 && it.getData() != null } == true
  }

  private fun setLoadingResult() {
    marketsResult.setValue(Outcome.loading())
  }

  /**
   * Without loaded data only the phrase is stored; marketFilter applies it on the next build.
   */
  fun setSearchPhrase(phrase: String) {
    this.searchPhrase = phrase
    if (hasResult()) {
      regroupMarkets()
    }
  }

  /**
   * Read from the repository on each access, so rate-change comparators always use the current
   * period.
   */
  val rateChangePeriod: Int
    get() = repository.getUserState().getRateChangePeriod()

  /**
   * Goes through repository.getSelectedTab, paired with setRefreshPeriod writing through
   * setSelectedTab.
   */
  val refreshPeriod: Int
    get() = repository.getSelectedTab()

  val currencyPairName: String
    get() = sortType.value ?: SORT_VOLUME_DESC

  /**
   * Yields -1 when tabs are not yet published or the selected tab is not among them.
   */
  val selectedTabIndex: Int get() = tabsLiveData.value?.indexOf(selectedTab) ?: -1

  private fun sortComparator(): Comparator<in TickerItem> {
     return sortType.value?.let {
        when (it) {
          SORT_VOLUME_ASC -> MarketComparators.volumeAscending()
          SORT_CURRENCY_NAME_ASC -> MarketComparators.currencyNameAscending()
          SORT_VOLUME_DESC -> MarketComparators.volumeDescending()
          SORT_RATE_DESC -> MarketComparators.rateDescending()
          SORT_RATE_ASC -> MarketComparators.rateAscending()
          SORT_CURRENCY_NAME_DESC -> MarketComparators.currencyNameDescending()
          SORT_RATE_CHANGE_DESC -> MarketComparators.rateChangeDescending(rateChangePeriod)
          SORT_RATE_CHANGE_ASC -> MarketComparators.rateChangeAscending(rateChangePeriod)
          else -> MarketComparators.rateAscending()
        }
      } ?: MarketComparators.rateAscending()
  }

  /**
   * Only the first publish chooses a tab and publishes the tab list; later tab changes come from
   * publishTabItems. This uses setValue, so it must run on the main thread, which the observeOn
   * calls before it ensure.
   */
  private fun publishMarkets(marketListByTabMap: Map<MarketTab, List<TickerItem>>) {
    if (tabsLiveData.value == null) {
      synchronized(this) { selectInitialTab(tabs) }
      tabsLiveData.setValue(tabs)
    }
    marketsResult.setValue(Outcome.succeededOf(marketListByTabMap))
  }

  /**
   * Called only when selectedTab is non-null, so the !! holds. If no favourite tab has the same
   * currency, it falls back to index 0.
   */
  private fun selectTabByCurrency(tabs: List<MarketTab>) {
    val first = tabs
      .firstOrNull { it.isFavouriteTab() == true && it.getCurrency() == selectedTab!!.getCurrency() }

    selectedTab = first ?: tabs[0]
  }

  private fun selectInitialTab(tabs: List<MarketTab>) {
    if (selectedTab == null) {
      selectFirstTab(tabs)
    } else {
      selectTabByCurrency(tabs)
    }
  }

  /**
   * Index 1 skips the default favourites tab. For example, [default, USD, EUR] selects USD, while
   * [default] alone selects the default tab.
   */
  private fun selectFirstTab(tabs: List<MarketTab>) {
    if (tabs.size > 1) {
      selectedTab = tabs[1]
    } else if (tabs.isNotEmpty()) {
      selectedTab = tabs[0]
    }
  }

  /**
   * Undoes the optimistic flag that addFavorite set.
   */
  private fun addFavoriteError(market: TickerItem, e: Throwable) {
    market.setFavorite(false)
    timber.log.Timber.e(e)
  }

  private fun removeFavoriteError(market: TickerItem, e: Throwable) {
    market.setFavorite(true)
    timber.log.Timber.e(e)
  }

  /**
   * Clears the flag first so the UI updates at once. On success the item leaves the favourites
   * list; on failure removeFavoriteError sets the flag back.
   */
  fun updateMarket(market: TickerItem) {
    market.setFavorite(false)
    disposables.add(repository.getMarketInfo(market)
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe({ removeFromFavoritesList(market) }, { removeFavoriteError(market, it) }))
  }

  // the default tab collects the favourite markets
  private fun addToFavoritesList(market: TickerItem) {
    // hasResult has confirmed that the value and its data are non-null, which the !! calls rely
    // on. The list is changed in place, so only favoritesLiveData is notified.
    if (hasResult()) {
      val favorites = marketsResult.value!!.getData()!![MarketTab()] as MutableList<TickerItem>?
      favorites?.add(market)
      favoritesLiveData.setValue(favorites!!)
    }
  }

  /**
   * Matches by currency pair rather than by reference, because stream updates replace the ticker
   * objects.
   */
  private fun removeFromFavoritesList(market: TickerItem) {
    if (hasResult()) {
      val favorites = marketsResult.value!!.getData()!![MarketTab()] as MutableList<TickerItem>
      for (it in favorites) {
        if (it.getCurrencyPair() == market.getCurrencyPair()) {
          // The break stops iteration right after the removal, since continuing over a list
          // changed mid-loop would throw.
          favorites.remove(it)
          break
        }
      }
      favoritesLiveData.setValue(favorites)
    }
  }

  /**
   * The flag is set optimistically; addFavoriteError clears it again if getMarketStats fails.
   */
  fun addFavorite(market: TickerItem) {
    market.setFavorite(true)
    disposables.add(repository.getMarketStats(market)
      .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe({ addToFavoritesList(market) }, { addFavoriteError(market, it) }))
  }

  /**
   * Guests go straight to EmptyTab. Otherwise the cantor rates are refreshed while loadingSource
   * reports progress: an error goes to errorState and completion leads to ContentTab. postValue
   * lets these fire from any thread.
   */
  fun checkUserAndFetch() {
    if (userManager.isGuest()) {
      navigationEventSource.postValue(MarketTabType.EmptyTab)
    } else {
      withLoadingCompletable(cantorService.refreshCantorRates(), loadingSource)
          .d({ errorSource.postValue(it) }, { navigationEventSource.postValue(MarketTabType.ContentTab) })
          .a(disposables)
    }
  }

  /**
   * Each sort click changes sortType and regroups only when data is present.
   */
  fun onCurrencySortClick() {
    toggleCurrencySort()
    regroupIfLoaded()
  }

  fun onVolumeSortClick() {
    cycleVolumeSort()
    regroupIfLoaded()
  }

  fun onRateChangeSortClick() {
    toggleRateChangeSort()
    regroupIfLoaded()
  }

  /**
   * Only forwards the pair to the repository; nothing local changes.
   */
  fun dismissMarket(market: TickerItem) {
    repository.selectCurrencyPair(market.getCurrencyPair())
  }

  fun setRefreshPeriod(refreshPeriod: Int) {
    repository.setSelectedTab(refreshPeriod)
  }

  /**
   * A stream error lands here and opens a new stream from repository.observeMarkets, which goes
   * back through subscribeToMarketStream.
   */
  private fun reconnectSocket() {
    subscribeToMarketStream(repository.observeMarkets(subject))
  }

  /**
   * Rebuilds the tabs so the tab for the new currency moves to index 1.
   */
  private fun refreshOnCurrencyChange() {
    if (updateCurrencyIfChanged()) {
      publishTabItems()
    }
  }

  private fun updateCurrencyIfChanged(): Boolean {
    var changed = false
    if (currency != repository.getUserId()) {
      changed = true
      currency = repository.getUserId()
    }
    return changed
  }

  private fun isSortedByCurrencyName(): Boolean = sortType.value == SORT_CURRENCY_NAME_ASC || sortType.value == SORT_CURRENCY_NAME_DESC

  private fun isSortedByRateChange(): Boolean = sortType.value == SORT_RATE_CHANGE_DESC || sortType.value == SORT_RATE_CHANGE_ASC

  /**
   * If a name sort is active, this flips between ascending and descending; from any other sort, or
   * none, it starts at ascending.
   */
  private fun toggleCurrencySort() {
    sortType.value?.let {
      if (isSortedByCurrencyName()) {
        when {
          it == SORT_CURRENCY_NAME_ASC -> sortType.setValue(SORT_CURRENCY_NAME_DESC)
          it == SORT_CURRENCY_NAME_DESC -> sortType.setValue(SORT_CURRENCY_NAME_ASC)
        }
      } else {
        sortType.setValue(SORT_CURRENCY_NAME_ASC)
      }
      return
    }
    sortType.setValue(SORT_CURRENCY_NAME_ASC)
  }

  /**
   * Within the volume and rate sorts it cycles VOLUME_DESC → RATE_ASC → RATE_DESC → VOLUME_ASC →
   * VOLUME_DESC. From a name or rate-change sort it jumps to VOLUME_DESC.
   */
  private fun cycleVolumeSort() {
    sortType.value?.let {
      if (!isSortedByCurrencyName() && !isSortedByRateChange()) {
        when (it) {
          SORT_VOLUME_ASC -> sortType.setValue(SORT_VOLUME_DESC)
          SORT_VOLUME_DESC -> sortType.setValue(SORT_RATE_ASC)
          SORT_RATE_DESC -> sortType.setValue(SORT_VOLUME_ASC)
          SORT_RATE_ASC -> sortType.setValue(SORT_RATE_DESC)
        }
      } else {
        sortType.setValue(SORT_VOLUME_DESC)
      }
      return
    }
    sortType.setValue(SORT_VOLUME_DESC)
  }

  /**
   * Flips the direction if a rate-change sort is active; otherwise starts at ascending.
   */
  private fun toggleRateChangeSort() {
    sortType.value?.let {
      if (isSortedByRateChange()) {
        when {
          it == SORT_RATE_CHANGE_ASC -> sortType.setValue(SORT_RATE_CHANGE_DESC)
          it == SORT_RATE_CHANGE_DESC -> sortType.setValue(SORT_RATE_CHANGE_ASC)
        }
      } else {
        sortType.setValue(SORT_RATE_CHANGE_ASC)
      }
      return
    }
    sortType.setValue(SORT_RATE_CHANGE_ASC)
  }

  private fun regroupIfLoaded() {
    if (hasResult() && sortType.value != null) {
      regroupMarkets()
    }
  }

  /**
   * Filters, sorts and groups on the computation scheduler, then delivers the result on the main
   * thread. Unlike buildMarketsObservable, it does not refresh the rate tabs.
   */
  private fun regroupMarkets() {
    disposables.add(
        Flowable.fromIterable<TickerItem>(markets).filter(marketFilter()).sorted(sortComparator()).toList().map<Map<MarketTab, List<TickerItem>>> { this.groupMarketsByTab(
            it) }.subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ this.onMarketsRegrouped(it) })
    )
  }

  private fun hasResult(): Boolean {
    return marketsResult.value != null && marketsResult.value!!.getData() != null
  }

  // recalculates the rates of the rate tabs for the user's currency
  private fun refreshTabs() {
    // Copies the list under the same monitor that groupMarketsByTab holds. Because this runs as
    // doAfterSuccess on the worker thread, the result is sent with postValue.
    val rateTabs = synchronized(this) { tabs.filter { it.getTabType() == 1 } }
    val userCurrency = CurrencyRegistry.currencyOf(repository.getUserId())
    rateTabs.forEach { it.updateRates(markets, userCurrency) }
    listItemsLiveData.postValue(buildListItems(rateTabs))
  }

  /**
   * The currency header comes first, followed by the rate tabs in their current order.
   */
  private fun buildListItems(tabs: List<MarketTab>): ArrayList<ListItem> {
    var itemsTabs = ArrayList<ListItem>()
    itemsTabs.add(CurrencyHeaderItem(repository.getUserId()))
    itemsTabs.addAll(tabs)
    return itemsTabs
  }

  /**
   * Earlier data is kept as a refreshing result; with no earlier value the result becomes idle.
   */
  private fun resetResult() {
    marketsResult.setValue(marketsResult.value?.let { Outcome.refreshing(it.getData()) } ?: Outcome.idle())
  }

  private fun postError() {
    marketsResult.setValue(Outcome.failedWith(Throwable()))
  }

  /**
   * Keeps kind 3 while a refresh is marked, so the result still counts as a refresh that keeps
   * data.
   */
  private fun postMarkets(result: Map<MarketTab, List<TickerItem>>) {
    marketsResult.postValue(if (isRefreshing()) Outcome.withKind(3, result) else Outcome.succeededOf(result))
  }

  /**
   * refreshOnCurrencyChange runs before the asynchronous load finishes, so publishTabItems
   * rebuilds the tabs from the data already in marketsResult.
   */
  override fun onMaintenanceEnded() {
    loadMarkets()
    refreshOnCurrencyChange()
  }

  /**
   * Only codes 3 and 4 turn into a failed result; onEventReceived ignores the rest.
   */
  private fun isRetryableError(code: ErrorResult): Boolean {
    return code.code == 4 || code.code == 3
  }

  override fun onEventReceived(error: ErrorResult) {
    if (isRetryableError(error)) {
      postError()
    }
  }

  /**
   * After the base reset, a result still marked as refreshing is put back to loading.
   */
  override fun reset() {
    super.reset()
    retryIfNeeded()
  }

  private fun retryIfNeeded() {
    if (isRefreshing()) {
      setLoadingResult()
    }
  }

  /**
   * The position must fall within the published list; the call does nothing while no tabs are
   * published.
   */
  fun selectTabAt(position: Int) {
    tabsLiveData.value?.let { selectedTab = it[position] }
  }

  /**
   * Selects the published instance equal to the argument. If none is equal, the selection stays as
   * it was.
   */
  fun selectTab(selectedTab: MarketTab) {
    tabsLiveData.value?.forEach { if (it == selectedTab) this@MarketListViewModel.selectedTab = it }
  }

  fun isTradingEnabled(): Boolean {
    return repository.getUserState().isTradingEnabled()
  }

  /**
   * While a refresh that keeps data is marked, a repeat call returns early. Work starts only when
   * both the cached snapshot and the stream exist. The snapshot is published, and the initial tab
   * chosen, before the stream is subscribed.
   */
  private fun loadMarkets() {
    if (isRefreshing()) {
      return
    }
    resetResult()
    val subscribe = repository.loadMarkets(subject)
    subscribe.cachedSingle?.let { single ->
      subscribe.cachedObservable?.let { webSocketFlowable ->
        disposables.add(single.doOnSuccess({
          markets = ArrayList(it)
        }).flatMap { buildMarketsObservable(it) }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({
          publishMarkets(it)
          subscribeToMarketStream(webSocketFlowable)
        }, { timber.log.Timber.e(it); postError() }))
      }
    }
  }

  /**
   * throttleLatest passes at most one list per 2-second window and keeps the newest, so bursts of
   * updates collapse into one rebuild.
   */
  private fun subscribeToMarketStream(marketStream: Flowable<List<TickerItem>>) {
    disposables.add(marketStream.throttleLatest(2, TimeUnit.SECONDS).doOnNext { markets = ArrayList(it) }
        .flatMapSingle { markets -> buildMarketsObservable(markets) }
        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe({ result -> publishMarkets(result) },
            { timber.log.Timber.e(it); reconnectSocket() }))
  }

  /**
   * Sorting before grouping keeps each tab's list in comparator order, because grouping appends
   * markets in the order they arrive.
   */
  private fun buildMarketsObservable(markets: List<TickerItem>): Single<Map<MarketTab, List<TickerItem>>> {
   return Flowable.fromIterable<TickerItem>(markets).filter(marketFilter()).sorted(sortComparator()).toList().map<Map<MarketTab, List<TickerItem>>> { this.groupMarketsByTab(
        it) }.doAfterSuccess { this.refreshTabs() }
  }

  private fun onMarketsRegrouped(it: Map<MarketTab, List<TickerItem>>) {
    postMarkets(it)
  }

  private fun marketFilter(): Predicate<TickerItem> {
    return Predicate { matchesSearch(it) }
  }

  /**
   * An empty phrase, as AmountParser judges it, lets every market through.
   */
  private fun matchesSearch(marketItem: TickerItem): Boolean {
    return AmountParser.isEmpty(searchPhrase) || AmountParser.matches(marketItem.getMarketName(), searchPhrase)
  }

  /**
   * Duplicates are found by equality. The user's currency tab goes right after the default tab,
   * and the others are appended in the order they are found.
   */
  private fun addTab(tab: MarketTab) {
    if (tabs.contains(tab)) return

    if (tab.getCurrency()!!.getCode() == currency) {
      tabs.add(1, tab)
    } else {
      tabs.add(tab)
    }
  }

  /**
   * HashMap key order is not fixed, so the order of tabs other than the user's follows the map's
   * iteration. A list holding only the default tab does not replace the current tabs.
   */
  private fun publishTabItems() {
    val newTabs = mutableListOf(MarketTab())
    marketsResult.value?.getData()?.let{
      for (tab in it.keys) {
        if (newTabs.contains(tab)) continue
        if (tab.getCurrency()?.getCode() == currency) {
          newTabs.add(1, tab)
        } else {
          newTabs.add(tab)
        }
      }
    }

    if (newTabs.size > 1) {
      tabs = newTabs
      tabsLiveData.setValue(tabs)
    }
  }

  @Synchronized
  private fun groupMarketsByTab(markets: List<TickerItem>): Map<MarketTab, List<TickerItem>> {
    val marketsMap = HashMap<MarketTab, MutableList<TickerItem>>()
    marketsMap[MarketTab()] = ArrayList()

    addEmptyTabs(marketsMap)

    for (market in markets) {
      val currencyPair = market.getCurrencyPair()
      val tab = MarketTab(currencyPair.getSecondCurrency())

      marketsMap[tab]?.add(market) ?: run {
        val marketSet = mutableListOf(market)
        marketsMap[tab] = marketSet
        addTab(tab)
      }

      if (market.isFavorite()) {
        marketsMap[MarketTab()]!!.add(market)
      }
    }

    return marketsMap
  }

  /**
   * Adds an empty list for every tab not yet in the map, so each tab keeps a key even when no
   * markets match it.
   */
  private fun addEmptyTabs(marketsMap: HashMap<MarketTab, MutableList<TickerItem>>) {
    if (tabs.isNotEmpty()) {
      for (tab in tabs) {
        if (!marketsMap.containsKey(tab)) {
          marketsMap[tab] = ArrayList()
        }
      }
    }
  }
}
