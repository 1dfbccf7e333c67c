/*
 * Owns one each of the trade, orderbook, transaction and live-items streams, and resets all four
 * together.
 */
package app.trading.stream

import app.items.LiveItemsRepository
import app.transactions2.TransactionStream
import data.orderbook.OrderbookManager

class TradeStreams {
    // The Java callers name the streams by these getters.
    @get:JvmName("getTradeStream")
    val tradeState = TradeStreamState()
    @get:JvmName("getOrderbook")
    internal val ordersState = OrderbookManager()
    @get:JvmName("getOffersState")
    internal val chartState = TransactionStream()

    @get:JvmName("getLiveItems")
    val walletState = LiveItemsRepository()

    /**
     * Runs in field order; the live-items repository is cleared, and the other three use their own
     * reset.
     */
    fun reset() {
        tradeState.reset()
        ordersState.reset()
        chartState.reset()
        walletState.clear()
    }
}
