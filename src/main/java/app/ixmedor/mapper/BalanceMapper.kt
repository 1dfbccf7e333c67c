/*
 * Combines, converts and splits wallet balances, and wraps API responses as models.
 * combineBalances groups balances by currency through a HashMap: the first balance of a currency
 * becomes a new map entry, and later ones add their available, locked and total funds into that
 * entry. Each grouped entry is converted once when it is created and again after all merging.
 * mapBalances converts the given Balance objects themselves instead of new ones.
 */
package app.ixmedor.mapper

import wallet.Balance
import wallet.BalanceDetails
import app.exchange.model.BalancesResponse
import app.exchange.model.OperationHistoryEntry
import app.funds.FundsOperation
import app.market.ui.Currency
import app.market.ui.CurrencyPair
import app.market.ui.TickerItem
import app.settings2.AmountParser

object BalanceMapper {

  /**
   * With different currencies the call leaves combinedBalance unchanged.
   */
  private fun mergeBalance(combinedBalance: Balance, actual: Balance) {
    if (combinedBalance.getCurrency() != actual.getCurrency()) return

    combinedBalance.setAvailableFunds(combinedBalance.getAvailableFunds().add(actual.getAvailableFunds()))
    combinedBalance.setLockedFunds(combinedBalance.getLockedFunds().add(actual.getLockedFunds()))
    combinedBalance.setTotalFunds(combinedBalance.getTotalFunds().add(actual.getTotalFunds()))
  }

  private fun fillBalance(
    markets: List<TickerItem>,
    defaultCurrency: String,
    balancesMap: HashMap<Currency, Balance>,
    balance: Balance,
    balanceCurrency: Currency
  ) {
    // Later merges write into this new object, not into the first balance passed in.
    val item = Balance(balance)
    item.convert(markets, defaultCurrency)
    balancesMap[balanceCurrency] = item
  }

  /**
   * Merges balances of the same currency so there is one entry per currency
   */
  @JvmStatic
  fun combineBalances(
    balances: List<Balance>,
    defaultCurrency: String,
    markets: List<TickerItem>
  ): List<Balance> =
    groupBalancesByCurrency(balances, markets, defaultCurrency).values
      .onEach { it.convert(markets, defaultCurrency) }.toList()

  /**
   * The first list holds balances matching the pair's first code and the second those matching its
   * second code, ignoring case. A balance matching neither code appears in neither list.
   */
  @JvmStatic
  fun splitBalancesByPair(balances: List<Balance>, currencyPair: CurrencyPair): BalanceDetails {
    return BalanceDetails(
      balances.filter { AmountParser.equalsIgnoreCase(it.getCurrencyCode(), currencyPair.firstCode) },
      balances.filter { AmountParser.equalsIgnoreCase(it.getCurrencyCode(), currencyPair.secondCode) }
    )
  }

  /**
   * Applies [markets] and [defaultCurrency] to every balance in place
   */
  @JvmStatic
  fun mapBalances(
    balances: List<Balance>,
    markets: List<TickerItem>,
    defaultCurrency: String
  ): List<Balance> =
    balances.map { balance ->
      balance.convert(markets, defaultCurrency)
      // The list is new, but it holds the same Balance instances the caller passed in, now
      // converted.
      balance
    }

  private fun groupBalancesByCurrency(
    balances: List<Balance>,
    markets: List<TickerItem>,
    defaultCurrency: String
  ): Map<Currency, Balance> {
    // HashMap keeps no insertion order, so combineBalances may return currencies in a different
    // order than the input.
    val balancesMap = hashMapOf<Currency, Balance>()

    balances.forEach { balance ->
      val balanceCurrency = balance.getCurrency()

      // Whether a currency is already present decides between creating an entry and adding into
      // it.
      when (balancesMap.containsKey(balanceCurrency)) {
        false -> fillBalance(
          markets,
          defaultCurrency,
          balancesMap,
          balance,
          balanceCurrency
        )
        // containsKey just returned true for this key, so the lookup finds the entry.
        true -> mergeBalance(balancesMap[balanceCurrency]!!, balance)
      }
    }
    return balancesMap
  }

  @JvmStatic
  fun balancesFromResponse(response: BalancesResponse): List<Balance> =
    response.getBalances().map { Balance(it) }

  @JvmStatic
  fun toEntries(entries: List<OperationHistoryEntry>): List<FundsOperation> =
    entries.map { FundsOperation(it) }
}
