/*
 * Holds a mutable version number and a relay that replays the latest order book to new
 * subscribers.
 */
package data.orderbook

import orderbook3.Orderbook as BitbayOrderbook
import com.jakewharton.rxrelay2.BehaviorRelay as ValueRelay

internal class OrderbookState(var version: Int) {
    val orderbookSubject: ValueRelay<BitbayOrderbook> = ValueRelay.create()
}
