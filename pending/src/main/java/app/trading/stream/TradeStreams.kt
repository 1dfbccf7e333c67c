package app.trading.stream

import app.items.LiveItemsRepository
import app.transactions2.TransactionStream
import data.orderbook.OrderbookManager

/**
 * Groups the per-market streams so one reset clears them all.
 */
class TradeStreams {
    val tradeState = TradeStreamState()
    val ordersState = OrderbookManager()
    val chartState = TransactionStream()

    val walletState = LiveItemsRepository()

    /**
     * Every stream is cleared together so no stale market data outlives a switch.
     */
    fun reset() {
        tradeState.reset()
        ordersState.reset()
        chartState.reset()
        walletState.clear()
    }
}
