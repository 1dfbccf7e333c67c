/*
 * Turns an Orderbook's buy and sell order lists into an OrderbooksBidAndAsk of OrderbookData rows,
 * tagging bids 1 and asks 2. buildBidAndAskOrderbooks picks one of three percentage schemes by
 * activeSorting and applies it only to the first allOffers entries of each side. It appends the
 * remaining entries without a percentage, then stamps every row with the running sum of amounts
 * across the whole side. fromIxmedorOrderbook instead fills all three percentages for every entry
 * in one pass, with no split. markUserOffers runs on an already built result and flags rows whose
 * price matches one of the user's offers.
 */
package app.ixmedor.mapper

import android.annotation.SuppressLint
import app.market.ui.CurrencyPair
import app.recycler.ListItem
import java.math.BigDecimal
import offer.Offer
import orderbook3.Orderbook
import orderbook3.OrderbookEntry
import app.trade2.OrderbookData
import app.trade2.OrderbooksBidAndAsk
import utils.percentOf

object OrderbookMapper {

    /**
     * Mutates the rows in place, setting each row's total to the sum of amounts from the first row
     * through that row; for amounts 2, 3, 5 the totals become 2, 5, 10. The work happens through
     * setTotal inside the zip lambda, and an empty list sets nothing.
     */
    @SuppressLint("CheckResult")
	private fun applyCumulativeSums(list: List<OrderbookData>) {
		val totalAmounts = list.map { it.amount }.runningReduce { a, b -> a.add(b) }
		val result = totalAmounts.zip(list) { total, item ->
			item.setTotal(total)
			item
		}
	}

	/**
	 * Delegates to percentOf with the passed value as receiver and the entry's amount as argument;
	 * callers pass the smallest amount of the list as that value.
	 */
	private fun comparePriceWithEntry(decimal: BigDecimal, entry: OrderbookEntry): Int {
		return decimal.percentOf(entry.amount)
	}

	private fun compareValues(decimal: BigDecimal, decimal1: BigDecimal): Int {
		return decimal.percentOf(decimal1)
	}

	/**
	 * Reads only the source entry's own total and amount, so the result does not depend on any
	 * other row.
	 */
	private fun compareAmountWithPrice(entry: OrderbookEntry) = entry.total.percentOf(entry.amount)

	/**
	 * Builds a row that carries all three percentOf results at once: minimum against amount, side
	 * sum against running total, and entry total against amount.
	 */
	private fun createOrderbookEntry(sum: BigDecimal, total: BigDecimal, entry: OrderbookEntry, currencyPair: CurrencyPair, minimum: BigDecimal, bidAsk: Int) =
		OrderbookData(entry.amount, entry.price, currencyPair, comparePriceWithEntry(minimum, entry), compareValues(sum, total), compareAmountWithPrice(entry), bidAsk)

	/**
	 * Pairs each entry with the running sum of amounts up to and including it, then hands both to
	 * createOrderbookEntryWithTotal; for amounts 1 and 4 the running totals passed are 1 and 5.
	 */
	private fun buildOrderbookEntriesByTotal(source: List<OrderbookEntry>, sumOfOrderbooks: BigDecimal, currencyPair: CurrencyPair, bidAsk: Int) = source.map { it.amount }
		.runningReduce { a, b -> a.add(b) }
		.zip(source) { total, entry -> createOrderbookEntryWithTotal(sumOfOrderbooks, total, entry, currencyPair, bidAsk) }

	private fun buildOrderbookEntriesByPrice(source: List<OrderbookEntry>, minimum: BigDecimal, currencyPair: CurrencyPair, bidAsk: Int) = source.map { entry ->
		OrderbookData(currencyPair, bidAsk).apply {
			setPrice(entry.price)
			setAmount(entry.amount)
			setPercentage(comparePriceWithEntry(minimum, entry))
		}
	}

	/**
	 * Only the percentOf result of sum against running total is stored; the running total itself
	 * is not set on the row here.
	 */
	private fun createOrderbookEntryWithTotal(sum: BigDecimal, total: BigDecimal, entry: OrderbookEntry, currencyPair: CurrencyPair, bidAsk: Int) =
		OrderbookData(currencyPair, bidAsk).apply {
			setPrice(entry.price)
			setAmount(entry.amount)
			setPercentage(compareValues(sum, total))
		}
	/**
	 * An empty list returns zero before reduce is called, because reduce throws on an empty
	 * collection.
	 */
	private fun sumAmounts(source: List<OrderbookEntry>) =
		if (source.isEmpty()) BigDecimal.ZERO else source.map { it.amount }.reduce { acc, bigDecimal -> acc.add(bigDecimal) }

	/**
	 * Uses the same running-sum pairing as buildOrderbookEntriesByTotal, but each row also gets
	 * the list's smallest amount through the full constructor.
	 */
	private fun buildCumulativeOrderbookEntries(source: List<OrderbookEntry>, sumOfOrderbooks: BigDecimal, currencyPair: CurrencyPair, bidAsk: Int) = source.map { it.amount }
		.runningReduce { a, b -> a.add(b) }
		.zip(source) { total, entry -> createOrderbookEntry(sumOfOrderbooks, total, entry, currencyPair, findMinimumPrice(source), bidAsk) }

	/**
	 * Returns the smallest amount in the list; prices are not read. An empty list gives zero, so
	 * the !! after minOrNull never sees null.
	 */
	private fun findMinimumPrice(source: List<OrderbookEntry>) =
		source.run {
			if (isEmpty()) BigDecimal.ZERO else map { it.amount }.minOrNull()!!
		}


	/**
	 * The sum is taken over the same list that is passed in, so inside the bid/ask builders it
	 * covers only the head entries.
	 */
	private fun buildOrderbookByTotal(source: List<OrderbookEntry>, currencyPair: CurrencyPair, bidAsk: Int) =
		buildOrderbookEntriesByTotal(source, sumAmounts(source), currencyPair, bidAsk).toMutableList()

	private fun buildOrderbookByMinimum(source: List<OrderbookEntry>, currencyPair: CurrencyPair, bidAsk: Int) =
		buildOrderbookEntriesByPrice(source, findMinimumPrice(source), currencyPair, bidAsk).toMutableList()

	private fun buildOrderbookByPrice(source: List<OrderbookEntry>, currencyPair: CurrencyPair, bidAsk: Int) =
		source.map { entry ->
			OrderbookData(currencyPair, bidAsk).apply {
				setPrice(entry.price)
				setAmount(entry.amount)
				setPercentage(compareAmountWithPrice(entry))
			}
		}
			.toMutableList()

	/**
	 * Rows for entries past the head carry only amount, price, pair and side; no percentage is
	 * computed for them here.
	 */
	private fun mapOrderbookEntries(source: List<OrderbookEntry>, currencyPair: CurrencyPair, bidAsk: Int) = source.map { OrderbookData(it.amount, it.price, currencyPair, bidAsk) }

	/**
	 * Returns a view from origin to the end. An origin past the end or below zero is caught and
	 * gives an empty list; with 5 entries and origin 3 it yields the entries at 3 and 4.
	 */
	private fun sublistFrom(source: List<OrderbookEntry>, origin: Int) = try {
		source.subList(origin, source.size)
	}
	catch (e: IllegalArgumentException) {
		emptyList()
	}
	catch (e: IndexOutOfBoundsException) {
		emptyList()
	}

	/**
	 * Counterpart of sublistFrom: a size beyond the list or below zero returns the whole list. For
	 * any size, head plus tail then covers every entry exactly once; with 5 entries and size 8 the
	 * head holds all 5 and the tail is empty.
	 */
	private fun headList(source: List<OrderbookEntry>, size: Int) = try {
		source.subList(0, size)
	}
	catch (e: IllegalArgumentException) {
		source
	}
	catch (e: IndexOutOfBoundsException) {
		source
	}

	/**
	 * Bids come from buyOrders and asks from sellOrders. Only the first allOffers entries get the
	 * sum-based percentage, and the rest are appended after them in their original order.
	 */
	private fun buildBidAndAskByTotal(orderbook: Orderbook, allOffers: Int, currencyPair: CurrencyPair): OrderbooksBidAndAsk {
		return OrderbooksBidAndAsk(
			buildOrderbookByTotal(
				headList(orderbook.buyOrders, allOffers),
				currencyPair,
				1
			).plus(mapOrderbookEntries(
				sublistFrom(orderbook.buyOrders, allOffers),
				currencyPair,
				1
			)).toMutableList(),
			buildOrderbookByTotal(
				headList(orderbook.sellOrders, allOffers),
				currencyPair,
				2
			).plus(mapOrderbookEntries(
				sublistFrom(orderbook.sellOrders, allOffers),
				currencyPair,
				2
			)).toMutableList()
		)
	}

	@JvmStatic
	fun fromIxmedorOrderbook(ixmedorOrderbook: Orderbook, currencyPair: CurrencyPair): OrderbooksBidAndAsk {
		// Bids are tagged 1 and asks 2, as in the other builders.
		return OrderbooksBidAndAsk(
			buildCumulativeOrderbookEntries(
				ixmedorOrderbook.buyOrders,
				sumAmounts(ixmedorOrderbook.buyOrders),
				currencyPair,
				1
			),
			buildCumulativeOrderbookEntries(
				ixmedorOrderbook.sellOrders,
				sumAmounts(ixmedorOrderbook.sellOrders),
				currencyPair,
				2
			)
		)
	}

	/**
	 * Uses the same head/tail split as buildBidAndAskByTotal, but each head row's percentage is
	 * taken against the head's smallest amount.
	 */
	private fun buildBidAndAskByMinimum(orderbook: Orderbook, allOffers: Int, currencyPair: CurrencyPair): OrderbooksBidAndAsk {
		return OrderbooksBidAndAsk(
			buildOrderbookByMinimum(
				headList(orderbook.buyOrders, allOffers),
				currencyPair,
				1
			).plus(mapOrderbookEntries(
				sublistFrom(orderbook.buyOrders, allOffers),
				currencyPair,
				1
			)).toMutableList(),
			buildOrderbookByMinimum(
				headList(orderbook.sellOrders, allOffers),
				currencyPair,
				2
			).plus(mapOrderbookEntries(
				sublistFrom(orderbook.sellOrders, allOffers),
				currencyPair,
				2
			)).toMutableList()
		)
	}

	/**
	 * Uses the same split again, but each head row's percentage comes from its own entry alone.
	 */
	private fun buildBidAndAskByPrice(orderbook: Orderbook, allOffers: Int, currencyPair: CurrencyPair): OrderbooksBidAndAsk {
		return OrderbooksBidAndAsk(
			buildOrderbookByPrice(
				headList(orderbook.buyOrders, allOffers),
				currencyPair,
				1
			).plus(mapOrderbookEntries(
				sublistFrom(orderbook.buyOrders, allOffers),
				currencyPair,
				1
			)).toMutableList(),
			buildOrderbookByPrice(
				headList(orderbook.sellOrders, allOffers),
				currencyPair,
				2
			).plus(mapOrderbookEntries(
				sublistFrom(orderbook.sellOrders, allOffers),
				currencyPair,
				2
			)).toMutableList()
		)
	}

	/**
	 * activeSorting 0 selects the per-entry scheme, 1 the sum-based one and 2 the minimum-based
	 * one; any other value falls back to the sum-based one.
	 */
	@JvmStatic
	fun buildBidAndAskOrderbooks(ixmedorOrderbook: Orderbook, allOffers: Int, currencyPair: CurrencyPair, activeSorting: Int): OrderbooksBidAndAsk {
		return when (activeSorting) {
			0    -> buildBidAndAskWithPrices(ixmedorOrderbook, allOffers, currencyPair)
			1    -> buildBidAndAskWithSums(ixmedorOrderbook, allOffers, currencyPair)
			2    -> buildBidAndAskWithTotals(ixmedorOrderbook, allOffers, currencyPair)
			else -> buildBidAndAskWithSums(ixmedorOrderbook, allOffers, currencyPair)
		}
	}

	/**
	 * The three With builders differ only in the split builder they call. Each then runs
	 * applyCumulativeSums over the whole concatenated side, so the running totals include the tail
	 * rows as well.
	 */
	private fun buildBidAndAskWithTotals(orderbook: Orderbook, allOffers: Int, currencyPair: CurrencyPair): OrderbooksBidAndAsk {
		val orderbooks = buildBidAndAskByMinimum(orderbook, allOffers, currencyPair)
		val buyOrderbooks = orderbooks.bidOrderbooks
		applyCumulativeSums(buyOrderbooks)

		val sellOrderbooks = orderbooks.askOrderbooks
		applyCumulativeSums(sellOrderbooks)
		return orderbooks
	}

	private fun buildBidAndAskWithSums(orderbook: Orderbook, allOffers: Int, currencyPair: CurrencyPair): OrderbooksBidAndAsk {
		val orderbooks = buildBidAndAskByTotal(orderbook, allOffers, currencyPair)
		val buyOrderbooks = orderbooks.bidOrderbooks
		applyCumulativeSums(buyOrderbooks)

		val sellOrderbooks = orderbooks.askOrderbooks
		applyCumulativeSums(sellOrderbooks)
		return orderbooks
	}

	private fun buildBidAndAskWithPrices(orderbook: Orderbook, allOffers: Int, currencyPair: CurrencyPair): OrderbooksBidAndAsk {
		val orderbooks = buildBidAndAskByPrice(orderbook, allOffers, currencyPair)
		val buyOrderbooks = orderbooks.bidOrderbooks
		applyCumulativeSums(buyOrderbooks)

		val sellOrderbooks = orderbooks.askOrderbooks
		applyCumulativeSums(sellOrderbooks)
		return orderbooks
	}

	// Element i of the result is the reduction of the first i + 1 elements.
	fun <S, T : S> List<T>.runningReduce(op: (acc: S, T) -> S): List<S> =
		mapIndexed { index, _ -> subList(0, index + 1).reduce(op) }

	/**
	 * An empty offers list returns early and leaves any existing flags as they are. Otherwise
	 * every row on both sides is set to true or false, so marks that no longer match are cleared.
	 */
	fun markUserOffers(orderbooksBidAndAsk: OrderbooksBidAndAsk, offers: List<ListItem>) {
		if (offers.isEmpty()) {
			return
		}
		// Items that are not Offer are skipped, and repeated prices are kept only once.
		val allOffers = offers.filterIsInstance(Offer::class.java)
			.distinctBy { it.price }
			.map { it.price.toBigDecimal() }

		// compareTo ignores scale, so an offer at 1.5 marks a row priced 1.50; equals would treat
		// those two values as different.
		orderbooksBidAndAsk.askOrderbooks
			.forEach { orderbookEntry ->
				orderbookEntry.setUserOffer(allOffers.any { it.compareTo(orderbookEntry.getPrice()) == 0 })
			}

		orderbooksBidAndAsk.bidOrderbooks
			.forEach { orderbookEntry ->
				orderbookEntry.setUserOffer(allOffers.any { it.compareTo(orderbookEntry.getPrice()) == 0 })
			}
	}
}
