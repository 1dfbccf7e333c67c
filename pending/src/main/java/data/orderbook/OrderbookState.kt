package data.orderbook

import model.BitbayOrderbook
import relay.ValueRelay

/**
 * Version is also used as the number of levels per side in each emitted snapshot.
 */
internal class OrderbookState(var version: Int) {
    val orderbookSubject: ValueRelay<BitbayOrderbook> = ValueRelay.create()
}
