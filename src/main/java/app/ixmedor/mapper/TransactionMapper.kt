/*
 * Converts trade history items and transactions into Trade objects and combines order entries with
 * current market tickers. matchEntriesToMarkets and calculateItemValue both read a TickerItem's
 * rate. indexMarketsByPair builds the pair-keyed map that calculateItemValue uses to look markets
 * up.
 */
package app.ixmedor.mapper

import app.market.ui.CurrencyPair
import app.market.ui.TickerItem
import app.market.ui.Trade
import app.transactions.api.Transaction
import market.offers.TradeHistoryItem
import orders.OrderEntry
import app.settings2.toPlainCurrency

object TransactionMapper {

    @JvmStatic
    fun toTransaction(ixmeDorTransactionHistoryEntry: TradeHistoryItem) = Trade(
		id = ixmeDorTransactionHistoryEntry.id,
		marketName = ixmeDorTransactionHistoryEntry.market,
		quantity = ixmeDorTransactionHistoryEntry.amount,
		rate = ixmeDorTransactionHistoryEntry.rate,
		_dateTime = ixmeDorTransactionHistoryEntry.time,
		transactionType = ixmeDorTransactionHistoryEntry.userAction
	)

    @JvmStatic
    fun toTransactions(ixmeDorTransactionHistoryEntryList: List<TradeHistoryItem>) =
        ixmeDorTransactionHistoryEntryList.map { toTransaction(it) }

    /**
     * The market name comes from the caller; only the id, amount, rate, date and type are read
     * from the transaction.
     */
    @JvmStatic
    fun fromLastTransaction(marketName: String, ixmedorLastTransaction: Transaction) = Trade(
        id = ixmedorLastTransaction.getId(),
        marketName = marketName,
        quantity = ixmedorLastTransaction.getAmount(),
        rate = ixmedorLastTransaction.getRate(),
        _dateTime = ixmedorLastTransaction.getDate(),
        transactionType = ixmedorLastTransaction.getType()
    )

	@JvmStatic
	fun matchEntriesToMarkets(entryList: List<TradeHistoryItem>, list: List<TickerItem>?): List<OrderEntry> {
		// A null or empty market list gives an empty result and leaves the history items
		// untouched.
		return if (list != null && list.isNotEmpty()) {
			val result = mutableListOf<OrderEntry>()
			for (tradeHistoryItem in entryList) {
				// Every ticker with an equal pair adds one entry, so an item with no match is
				// dropped and an item matching two tickers appears twice. calculateProfit runs on
				// the history item itself before it is wrapped, and a matching ticker with a null
				// rate throws.
				for (marketInfo in list) {
					if (tradeHistoryItem.marketInfo == marketInfo.currencyPair) {
						val newPrice = marketInfo.rate!!
						tradeHistoryItem.calculateProfit(newPrice)
						val entry = OrderEntry(tradeHistoryItem)
						result.add(entry)
					}
				}
			}
			result
		} else {
			ArrayList()
		}
	}

	@JvmStatic
	fun calculateItemValue(item: OrderEntry, marketsMap: HashMap<CurrencyPair, TickerItem>): String {
		// If no market exists for the pair, the result is an empty string.
		val marketItem = marketsMap[item.currencyPair] ?: return ""

		val readAmount = item.amountText.toBigDecimal()
		val readRate = marketItem.rate!!
		val readFiat = item.totalText.toBigDecimal()

		// The value is amount times current rate minus the stored total; amount 2, rate 10 and
		// total 15 give 5, formatted in the pair's second currency. Amount or total text that is
		// not numeric throws from toBigDecimal.
		val currentValue = readAmount.multiply(readRate).subtract(readFiat)
		return currentValue.toPlainCurrency(item.currencyPair!!.secondName)
	}

    /**
     * When two tickers share a pair, associateBy keeps the last one.
     */
    @JvmStatic
    fun indexMarketsByPair(markets: List<TickerItem>) = HashMap(markets.associateBy(keySelector = { it.currencyPair }))
}
