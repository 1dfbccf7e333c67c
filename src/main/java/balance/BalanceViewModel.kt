/*
 * Loads market tickers and the user's balances, combines them into a sorted, searchable list with
 * a fiat total, and publishes both as Outcome LiveData. onMaintenanceEnded starts the chain:
 * markets come from a one-shot Single, a stream, or both, and the Single path then triggers a REST
 * balance fetch. After REST balances arrive, an update Completable must complete before the live
 * balance Flowable is subscribed. The balances, markets, searchPhrase and currentSortingMode
 * fields are rewritten by emissions and reread by search, sorting and the total, and every
 * subscription is added to disposables.
 */
package balance

import androidx.lifecycle.MutableLiveData
import api.ErrorResult
import balances.BalanceSorter
import app.currency.CurrencyDataSource
import io.reactivex.Flowable
import io.reactivex.Single
import logging.Logger
import main.MaintenanceViewModel
import maintenance.MaintenanceDataSource
import io.reactivex.android.schedulers.AndroidSchedulers as AndroidSchedulerProvider
import app.ixmedor.mapper.BalanceMapper
import wallet.Balance
import app.repository3.MarketRepository
import io.reactivex.schedulers.Schedulers as AppSchedulers
import app.settings2.CurrencyFormat
import app.market.ui.Outcome
import app.market.ui.TickerItem
import app.balances.BalanceRepository
import java.math.BigDecimal

class BalanceViewModel(
  maintenanceDataSource: MaintenanceDataSource,
  private val balanceDataSource: BalanceRepository,
  private val marketsDataSource: MarketRepository
) :
  MaintenanceViewModel(maintenanceDataSource) {

  val balancesState = MutableLiveData<Outcome<List<Balance>, Throwable>>()
  val totalState = MutableLiveData<Outcome<String, Throwable>>()

  /**
   * Holds the last combined and sorted list before search filtering; searching only posts a
   * filtered copy and never replaces it.
   */
  private var balances: MutableList<Balance> = mutableListOf()
  private var markets: MutableList<TickerItem> = mutableListOf()
  private var searchPhrase: String = ""
  /**
   * One of the four modes that sortBalances knows; the default puts the largest amounts first.
   */
  private var currentSortingMode: String = "amount_desc"
  // allows one stream resubscription until balances arrive again
  private var canResubscribeBalances: Boolean = true
  val sortingMode: String get() = currentSortingMode
  val searchPhraseValue: String get() = searchPhrase
  val searchCurrency: String
    get() = if (marketsDataSource.getUserId().isNullOrEmpty()) "" else marketsDataSource.getUserId()

  private fun onMarketsLoaded(marketElements: List<TickerItem>) {
    markets = marketElements.toMutableList()
    // Balances are combined only after this point, because combining needs the ticker list stored
    // just above.
    observeBalances(balanceDataSource.getBalanceList(subject))
  }

  fun observeBalances(balanceObservables: CurrencyDataSource) {
    // Without a REST Single nothing is loaded, and the live stream is never started.
    balanceObservables.singleFromRestApi?.let { restSource ->
      disposables.add(
        restSource
          .map { elements -> filterAndSortBalances(elements, searchCurrency, markets, currentSortingMode) }
          .subscribeOn(AppSchedulers.io())
          .doOnSubscribe { balancesState.setValue(Outcome.loading()) }
          .observeOn(AndroidSchedulerProvider.mainThread())
          .subscribe(
            {
              refreshSearchAndTotal()
              // Live updates start only after the REST result, so the stream begins from a list
              // that is already filled.
              subscribeBalanceObservables(balanceObservables)
            },
            { throwable -> handleBalancesError(throwable) }
          )
      )
    }
  }

  private fun subscribeBalanceObservables(observables: CurrencyDataSource) {
    // Both the Completable and the socket Flowable must be present; the Flowable is subscribed
    // only once the Completable completes.
    observables.currencyUpdateCompletable?.let { updateCompletable ->
      observables.currencyListWebSocketFlowable?.let { socketFlowable ->
        disposables.add(
          updateCompletable
            .subscribeOn(AppSchedulers.computation())
            .observeOn(AndroidSchedulerProvider.mainThread())
            .subscribe(
              { subscribeBalances(socketFlowable) },
              { error ->
                Logger.e(error)
                // On failure this resubscribes from a fresh balance stream, once until balances
                // arrive again.
                resubscribeBalances()
              }
            )
        )
      }
    }
  }

  private fun subscribeBalances(flowable: Flowable<List<Balance>>) {
    disposables.add(
      flowable
        .map { elements -> filterAndSortBalances(elements, searchCurrency, markets, currentSortingMode) }
        .subscribeOn(AppSchedulers.computation())
        .observeOn(AndroidSchedulerProvider.mainThread())
        .subscribe(
          {
            // Each successful emission re-arms the single retry that resubscribeBalances allows.
            canResubscribeBalances = true
            updateTotalState()
            searchBalances(searchPhrase)
          },
          { error ->
            handleBalancesError(error)
            // Each stream error clears the balances and posts a failure, then resubscribes through
            // loadBalances, once until balances arrive again.
            resubscribeBalances()
          }
        )
    )
  }

  private fun resubscribeBalances() {
    if (canResubscribeBalances) {
      // Cleared before loading, so a second failure before the next successful emission stops here
      // instead of looping.
      canResubscribeBalances = false
      loadBalances()
    }
  }

  private fun loadBalances() {
    // Uses getBalanceStream rather than getBalanceList, so only the update and socket steps rerun,
    // not the REST fetch.
    subscribeBalanceObservables(balanceDataSource.getBalanceStream(subject))
  }

  private fun subscribeMarkets(flowable: Flowable<List<TickerItem>>) {
    disposables.add(
      flowable
        .map { marketElements ->
          markets = marketElements.toMutableList()
          // Recombines the stored balances with fresh prices; if none are held yet, an empty list
          // is combined.
          filterAndSortBalances(balances, searchCurrency, marketElements, currentSortingMode)
        }
        .subscribeOn(AppSchedulers.computation())
        .observeOn(AndroidSchedulerProvider.mainThread())
        .subscribe(
          {
            updateTotalState()
            searchBalances(searchPhrase)
          },
          { error ->
            Logger.e(error)
            // observeMarkets is subscribed through this same method, so its own errors take this
            // fallback again.
            fetchMarketsFallback()
          }
        )
    )
  }

  private fun subscribeMarketsRemote(single: Single<List<TickerItem>>) {
    disposables.add(
      single
        .subscribeOn(AppSchedulers.io())
        .doOnSubscribe { balancesState.setValue(Outcome.loading()) }
        .observeOn(AndroidSchedulerProvider.mainThread())
        .subscribe(
          { marketElements -> onMarketsLoaded(marketElements) },
          { error ->
            Logger.e(error)
            // A market failure fails both outputs, since neither the combined list nor the total
            // can be built.
            setErrorStates()
          }
        )
    )
  }

  private fun loadData() {
    val marketsLoader = marketsDataSource.loadMarkets(subject)
    // Either loader, or both, may be present, and each one is subscribed on its own.
    marketsLoader.cachedSingle?.let { subscribeMarketsRemote(it) }
    marketsLoader.cachedObservable?.let { subscribeMarkets(it) }
  }

  private fun fetchMarketsFallback() {
    subscribeMarkets(marketsDataSource.observeMarkets(subject))
  }

  private fun postBalances(balancesList: List<Balance>) {
    balancesState.setValue(Outcome.succeeded(balancesList))
  }

  private fun calculateTotalFiat(): String {
    // Example: fiat values 10.5 and 4.5 fold to 15.0, and an empty list gives BigDecimal.ZERO.
    val total = balances.fold(BigDecimal.ZERO) { acc, balance -> acc.add(balance.fiatValue) }
    return CurrencyFormat.formatForCurrency(total, "FIAT")
  }

  private fun updateTotalState() {
    // Without markets or balances, an empty string is still posted as a success, so isLoaded can
    // become true.
    if (markets.isNotEmpty() && balances.isNotEmpty()) {
      totalState.setValue(Outcome.succeeded(formatTotalText()))
    } else {
      totalState.setValue(Outcome.succeeded(""))
    }
  }

  private fun formatTotalText(): String {
    // Adds the almost-equal sign, then the CurrencyFormat result, a space and searchCurrency.
    return "\u2248 ${calculateTotalFiat()} $searchCurrency"
  }

  private fun handleBalancesError(throwable: Throwable) {
    Logger.e(throwable)
    // Unlike setErrorStates, this also drops the held balances and keeps the cause in the balances
    // outcome.
    balances.clear()
    balancesState.setValue(Outcome.failedWith(throwable))
    totalState.setValue(Outcome.failed())
  }

  private fun setErrorStates() {
    balancesState.setValue(Outcome.failed())
    totalState.setValue(Outcome.failed())
  }

  override fun onEventReceived(ixmedorApiError: ErrorResult) {
    // Code 2 clears balances and codes 3 and 4 clear markets; each then fails both outputs, and
    // any other code is ignored.
    when (ixmedorApiError.code) {
      2 -> {
        balances.clear()
        setErrorStates()
      }
      3 -> {
        markets.clear()
        setErrorStates()
      }
      4 -> {
        markets.clear()
        setErrorStates()
      }
    }
  }

  override fun reset() {
    super.reset()
    // The balances outcome goes idle only when it was loading, which keeps a success or failure,
    // while the total always goes idle.
    if (isBalancesLoaded()) {
      balancesState.setValue(Outcome.idle())
    }
    totalState.setValue(Outcome.idle())
  }

  // True while the balances are still in the loading state (kind 3)
  private fun isBalancesLoaded(): Boolean {
    return balancesState.value?.kind == 3
  }

  override fun onMaintenanceEnded() {
    loadData()
  }

  fun searchBalances(query: String) {
    // Stored even when there is nothing to filter, so the next emission applies it.
    searchPhrase = query
    if (balances.isNotEmpty()) {
      disposables.add(
        Flowable.fromIterable(balances)
          .filter(::matchesSearchPhrase)
          .toList()
          .subscribeOn(AppSchedulers.computation())
          .observeOn(AndroidSchedulerProvider.mainThread())
          .subscribe({ filteredList -> postBalances(filteredList) }, {})
      )
    }
  }

  private fun refreshSearchAndTotal() {
    searchBalances(searchPhrase)
    updateTotalState()
  }

  private fun matchesSearchPhrase(element: Balance): Boolean {
    // A case-insensitive substring test: "bit" keeps a currency named "Bitcoin", and an empty
    // phrase keeps every balance.
    return element.currency.name.contains(searchPhrase, true)
  }

  fun sortBalancesList(sortingMode: String, balancesList: List<Balance>) {
    // observeOn comes before map, so replacing balances runs on the main thread; map yields Unit
    // and only this side effect matters.
    disposables.add(
      Single.just(balancesList)
        .subscribeOn(AppSchedulers.computation())
        .observeOn(AndroidSchedulerProvider.mainThread())
        .map { balanceElements ->
          balances = sortBalances(balanceElements.toMutableList(), sortingMode).toMutableList()
        }
        .subscribe({ searchBalances(searchPhrase) }, {})
    )
  }

  fun toggleAmountSort() {
    // Any mode other than amount_asc, including a name mode, switches to amount_asc; for example,
    // currency_name_desc becomes amount_asc.
    currentSortingMode = if (currentSortingMode == "amount_asc") {
      "amount_desc"
    } else {
      "amount_asc"
    }
    sortBalancesList(currentSortingMode, balances)
  }

  fun toggleCurrencyNameSort() {
    currentSortingMode = if (currentSortingMode == "currency_name_asc") {
      "currency_name_desc"
    } else {
      "currency_name_asc"
    }
    sortBalancesList(currentSortingMode, balances)
  }

  // Both outcomes must be in the success state (kind 1)
  fun isLoaded(): Boolean {
    val balancesOutcome = balancesState.value
    val totalOutcome = totalState.value
    // A null value on either LiveData counts as not loaded.
    return balancesOutcome?.kind == 1 && totalOutcome?.kind == 1
  }

  private fun filterAndSortBalances(
    elements: List<Balance>,
    currency: String,
    marketElements: List<TickerItem>,
    sortingMode: String
  ): List<Balance> {
    // Overwrites balances as a side effect, so the result is both returned and kept in the field.
    balances = sortBalances(BalanceMapper.combineBalances(elements, currency, marketElements).toMutableList(), sortingMode).toMutableList()
    return balances
  }

  fun sortBalances(balancesList: MutableList<Balance>, sortType: String): List<Balance> {
    // Any unknown mode falls back to ascending amount order.
    return when (sortType) {
      "amount_asc" -> BalanceSorter.sortByAmountAscending(balancesList)
      "amount_desc" -> BalanceSorter.sortByAmountDescending(balancesList)
      "currency_name_asc" -> BalanceSorter.sortByNameAscending(balancesList)
      "currency_name_desc" -> BalanceSorter.sortByNameDescending(balancesList)
      else -> BalanceSorter.sortByAmountAscending(balancesList)
    }
  }
}
