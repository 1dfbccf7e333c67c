/*
 * Holds the latest market ticker and order book snapshot and publishes them as one flat list of
 * order book rows. Each of reset, setMarket and setOrderBooks takes the shared lock, replaces the
 * immutable ItemsData snapshot and calls rebuildItems. rebuildItems builds a header, the asks, a
 * rate row and the bids, and pushes that list into a BehaviorRelay. Subscribers to items get the
 * newest list when they subscribe and every rebuilt list after it, and the relay holds an empty
 * list until the first update.
 */
package app.market.data

import java.math.BigDecimal
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock

import com.jakewharton.rxrelay2.BehaviorRelay

import io.reactivex.Observable

import app.exchange.presentation.RatePrecision

import app.market.ui.TickerItem

import app.trade2.OrderbooksBidAndAsk

import orderbook2.OrderBookListItem

object ItemsStore {
    /**
     * Random per process but fixed for its lifetime, so the header and rate rows keep the same ids
     * across rebuilds.
     */
    private val uuidA = UUID.randomUUID().toString()
    private val uuidB = UUID.randomUUID().toString()
    /**
     * Serializes each snapshot update with its rebuild and emit, so lists are published in the
     * order the updates were applied.
     */
    private val lock = ReentrantLock()
    
    @Volatile
    private var itemsData = emptyItemsData()
    private val itemsSubject = BehaviorRelay.createDefault<List<OrderBookListItem>>(emptyList())

    val items: Observable<List<OrderBookListItem>> = itemsSubject

    fun reset() {
        lock.lock()
        try {
            itemsData = emptyItemsData()
            rebuildItems()
        } finally {
            lock.unlock()
        }
    }

    private fun rebuildItems() {
        val header = OrderBookListItem.Header(uuidA)
        val market = itemsData.market
        val orderBooks = itemsData.orderBooksBidAndAsk
        
        // The rate row needs both a market and order books; with either missing it falls back to
        // direction 0 and empty strings, but is still emitted.
        val rate = if (market != null && orderBooks != null) {
            OrderBookListItem.Rate(
                id = uuidB,
                rateChangeType = market.rateChangeDirection,
                formattedMarketRate = market.formattedRate,
                formattedBidsAndAsksDifference = formatPrice(market, orderBooks.change)
            )
        } else {
            OrderBookListItem.Rate(uuidB, 0, "", "")
        }
        
        val asks = mutableListOf<OrderBookListItem.Ask>()
        // Null order books give no ask rows; the same holds for the bids below.
        orderBooks?.sells?.forEach { ask ->
            val itemId = """
                    ${ask.isCancelled}
                    ${ask.formattedAmount}
                    ${ask.formattedPrice}
                    ${ask.precision}
                """.trimIndent()
            // The id joins the four displayed fields with line breaks, so two asks with equal
            // values share an id.
            asks.add(OrderBookListItem.Ask(
                id = itemId,
                formattedAmount = ask.formattedAmount,
                ownOffer = ask.isCancelled,
                formattedRate = ask.formattedPrice,
                percentage = ask.precision,
                orderbook = ask
            ))
        }
        
        val bids = mutableListOf<OrderBookListItem.Bid>()
        orderBooks?.buys?.forEach { bid ->
            val itemId = """
                    ${bid.isCancelled}
                    ${bid.formattedAmount}
                    ${bid.formattedPrice}
                    ${bid.precision}
                """.trimIndent()
            bids.add(OrderBookListItem.Bid(
                id = itemId,
                formattedAmount = bid.formattedAmount,
                ownOffer = bid.isCancelled,
                formattedRate = bid.formattedPrice,
                percentage = bid.precision,
                orderbook = bid
            ))
        }
        
        // Fixed row order: header, all asks, the rate row, then all bids.
        val allItems = listOf(header) + asks + listOf(rate) + bids
        itemsSubject.accept(allItems)
    }

    /**
     * Returns an empty string when the change is null or when the formatter returns null for the
     * pair's dash symbol.
     */
    private fun formatPrice(market: TickerItem, price: BigDecimal?): String {
        return if (price != null) {
            RatePrecision.formatRateForMarket(
                price, 
                market.currencyPair.dashSymbol
            ) ?: ""
        } else {
            ""
        }
    }

    private fun emptyItemsData(): ItemsData = ItemsData(
        orderBooksBidAndAsk = null,
        market = null
    )

    fun setMarket(market: TickerItem?) {
        lock.lock()
        try {
            itemsData = itemsData.copy(market = market)
            rebuildItems()
        } finally {
            lock.unlock()
        }
    }

    fun setOrderBooks(orders: OrderbooksBidAndAsk?) {
        lock.lock()
        try {
            itemsData = itemsData.copy(orderBooksBidAndAsk = orders)
            rebuildItems()
        } finally {
            lock.unlock()
        }
    }

    private data class ItemsData(
        val orderBooksBidAndAsk: OrderbooksBidAndAsk?,
        val market: TickerItem?
    )
}
