/*
 * Keeps the state of a currency exchange: the markets in both directions, the balances that can be
 * exchanged, the chosen source and target balances and the market between their currencies.
 * loadMarketsAndBalances must run first, because the selections and current market are lateinit
 * and their getters throw until it sets them. Later changes go through the select, swap and update
 * methods, which emit Unit on the subject so observers re-read the getters.
 */
package app.cantor.exchange

import app.currency3.Currency
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject as InteractorSubject
import ui.Balance

class CantorExchangeState {

  lateinit private var markets: List<CantorMarket>
  private var balances: List<Balance>? = null
  private var exchangeDetails: ExchangeDetails? = null
  lateinit private var sourceBalance: Balance
  lateinit private var targetBalance: Balance
  lateinit private var currentMarket: CantorMarket

  /**
   * A PublishSubject, so subscribers only see changes made after they subscribe; loading, reset
   * and status updates emit nothing.
   */
  private val subject: InteractorSubject<Unit> = InteractorSubject.create<Unit>()
  /**
   * Filled in place; getSortedBalances hands out this same list, so callers see it cleared and
   * refilled on every reload.
   */
  private val sortedBalances: MutableList<Balance> = mutableListOf()
  /**
   * Maps each source balance to its possible target balances, both sorted by currency code, then
   * name.
   */
  private val balancesByMarket: MutableMap<Balance, List<Balance>> = mutableMapOf()

  var cantorStatus: CantorStatusDetails = CantorStatusDetails.DEFAULT
    private set

  // Every market can also be traded the other way round, with its limits swapped.
  private fun invertMarkets(markets: List<CantorMarket>): List<CantorMarket> {
    val invertedMarkets = markets.map {
      it.copy(
        sourceCurrency = it.targetCurrency,
        targetCurrency = it.sourceCurrency,
        sourceCurrencyMaxValue = it.targetCurrencyMaxValue,
        sourceCurrencyMinValue = it.targetCurrencyMinValue,
        targetCurrencyMaxValue = it.sourceCurrencyMaxValue,
        targetCurrencyMinValue = it.sourceCurrencyMinValue
      )
    }
    // Originals come first, so updateSelectedMarket prefers a listed market over an inverted copy
    // with the same pair.
    return markets + invertedMarkets
  }

  private fun updateBalanceOptions(markets: List<CantorMarket>, balances: List<Balance>) {
    sortedBalances.clear()
    balancesByMarket.clear()

    // Example: a PLN→EUR market plus its inverse gives PLN→{EUR} and EUR→{PLN}; with PLN, EUR and
    // USD balances, USD drops out and sortedBalances is EUR, PLN.
    val targetOptionsForCurrency: Map<Currency, Set<Currency>> = markets
      .groupBy { it.sourceCurrency }
      .mapValues { it.value.map { market -> market.targetCurrency }.toSet() }

    val balancesByCurrency = balances.groupBy { it.currency }

    // A source needs a balance in at least one currency it can be exchanged into.
    val sortedValidBalances = targetOptionsForCurrency.filterValues { targets -> targets.any { it in balancesByCurrency } }.keys
      .flatMap { balancesByCurrency[it].orEmpty() }
      .sortedWith(compareBy({ it.currency.currencyCode }, { it.name }))

    sortedBalances.addAll(sortedValidBalances)

    sortedValidBalances.forEach { sourceBalance ->
      balancesByMarket[sourceBalance] = targetOptionsForCurrency.getValue(sourceBalance.currency)
        .flatMap { balancesByCurrency[it].orEmpty() }
        .sortedWith(compareBy({ it.currency.currencyCode }, { it.name }))
    }
  }

  private fun selectDefaultBalances() {
    // Throws NoSuchElementException when no balance can be exchanged, because first() runs on an
    // empty list.
    val defaultSource = sortedBalances.firstOrNull { it.currency.currencyCode == "PLN" } ?: sortedBalances.first()
    val possibleTargets = balancesByMarket.getValue(defaultSource)
    val defaultTarget = possibleTargets.firstOrNull { it.currency.currencyCode == "EUR" } ?: possibleTargets.first()
    sourceBalance = defaultSource
    targetBalance = defaultTarget
  }

  private fun updateSelectedMarket() {
    val sourceCurrency = sourceBalance.currency
    val targetCurrency = targetBalance.currency
    // If no market matches, currentMarket keeps its previous value, or stays unset on the first
    // load.
    markets.firstOrNull { it.sourceCurrency == sourceCurrency && it.targetCurrency == targetCurrency }
      ?.let { currentMarket = it }
  }

  /**
   * Clears the status and option lists but keeps the selected balances, current market and
   * exchange details.
   */
  fun reset() {
    cantorStatus = CantorStatusDetails.DEFAULT
    markets = emptyList()
    balances = emptyList()
    sortedBalances.clear()
    balancesByMarket.clear()
  }

  fun getUpdates(): Observable<Unit> = subject

  fun getSourceBalance() = sourceBalance

  fun getTargetBalance() = targetBalance

  fun getCurrentMarket() = currentMarket

  fun getExchangeDetails() = exchangeDetails

  fun setExchangeDetails(exchangeDetails: ExchangeDetails?) {
    this.exchangeDetails = exchangeDetails
  }

  /**
   * Throws if sourceBalance is not a key of balancesByMarket, so sources must come from
   * getSortedBalances.
   */
  fun getTargetBalances() = balancesByMarket.getValue(sourceBalance)

  fun getSortedBalances() = sortedBalances

  /**
   * Options are built from the inverted list, defaults are chosen from those options, and the
   * market is then looked up for the defaults.
   */
  fun loadMarketsAndBalances(markets: List<CantorMarket>, balances: List<Balance>) {
    this.markets = invertMarkets(markets)
    updateBalanceOptions(this.markets, balances)
    this.balances = balances
    selectDefaultBalances()
    updateSelectedMarket()
  }

  fun selectSourceBalance(balance: Balance) {
    sourceBalance = balance

    // Keeps the old target if its id is among the new source's targets, otherwise falls back to
    // the first one.
    targetBalance =
        getTargetBalances().firstOrNull { it.id == targetBalance.id } ?: getTargetBalances().first()

    updateSelectedMarket()
    subject.onNext(Unit)
  }

  fun selectTargetBalance(balance: Balance) {
    targetBalance = balance
    updateSelectedMarket()
    subject.onNext(Unit)
  }

  fun swapBalances() {
    val temp = sourceBalance
    sourceBalance = targetBalance
    targetBalance = temp
    updateSelectedMarket()
    subject.onNext(Unit)
  }

  fun updateBalances(balances: List<Balance>) {
    updateBalanceOptions(markets, balances)
    this.balances = balances

    // Balances are matched by id, so refreshed objects with new amounts replace the selected ones.
    val currentSource = sortedBalances.firstOrNull { it.id == sourceBalance.id }
    val currentTarget = currentSource
        ?.let { balancesByMarket[it] }
        ?.firstOrNull { it.id == targetBalance.id }

    // The selection is only refreshed when both selected balances are still available.
    if (currentSource == null || currentTarget == null) {
      return
    }

    sourceBalance = currentSource
    targetBalance = currentTarget
    subject.onNext(Unit)
  }

  fun updateFlowData(updateFunction: CantorStatusDetails.() -> CantorStatusDetails) {
    // The lambda has CantorStatusDetails as receiver, for example updateFlowData {
    // withRequirement(CantorRequirement.VERIFIED_USER) }.
    cantorStatus = updateFunction(cantorStatus)
  }
}
