/*
 * Holds buy and sell order lists from a response and applies streamed deltas to them. Each delta
 * entry goes by side to its list, where a price match is removed or replaced and an unmatched
 * update is appended. Both lists are then re-sorted, with bids running high to low and asks low to
 * high.
 */
package orderbook3

import api.ApiResponse
import api.model.WebSocketOrderbookEntry as ApiOrderbookEntry
import api.model.OrderbookUpdate
import com.google.gson.annotations.SerializedName

class Orderbook constructor(@SerializedName("sell") var sellOrders: MutableList<OrderbookEntry> = mutableListOf(),
                            @SerializedName("buy") var buyOrders: MutableList<OrderbookEntry> = mutableListOf()) : ApiResponse() {

  /**
   * Orders are keyed by price alone, and the first entry at that price is used.
   */
  private fun findOrder(list: List<OrderbookEntry>, entry: ApiOrderbookEntry): OrderbookEntry? =
    list.firstOrNull { it.price == entry.getRateValue() }


  private fun sortOrderbooks() {
    if (buyOrders.size > 1) {
      buyOrders.sortWith(DescendingComparator())
    }
    if (sellOrders.size > 1) {
      sellOrders.sortWith(AscendingComparator())
    }
  }

  private fun applyChange(list: MutableList<OrderbookEntry>, entry: ApiOrderbookEntry) {
    val order = findOrder(list, entry)
    // Other actions are ignored, and removing an absent price does nothing.
    when (entry.action) {
      "remove" -> if (order != null) {
        list.remove(order)
      }
      "update" -> applyUpdate(list, entry, order)
    }
  }

  private fun applyUpdate(list: MutableList<OrderbookEntry>, entry: ApiOrderbookEntry, oldOrder: OrderbookEntry?) {
    if (oldOrder != null) {
      // Replacement keeps the slot, and the later sort places appended entries.
      list[list.indexOf(oldOrder)] = entry.getState()
    } else {
      list.add(entry.getState())
    }
  }

  private fun applyDeltas(data: OrderbookUpdate) {
    for (entry in data.webSocketOrderbookEntryList) {
      when (entry.getEntryType()) {
        "Buy"  -> applyChange(buyOrders, entry)
        "Sell" -> applyChange(sellOrders, entry)
      }
    }
  }

  // Updates older than this snapshot are ignored
  fun updateFromWebSocket(webSocketOrderbookData: OrderbookUpdate) {
    // Equal timestamps still apply: with a snapshot at 100, an update at 100 is applied and one at
    // 99 is skipped.
    if (getTimestamp() <= webSocketOrderbookData.getTimestamp()) {
      applyDeltas(webSocketOrderbookData)
      sortOrderbooks()
    }
  }

  class AscendingComparator : Comparator<OrderbookEntry> {
    override fun compare(o1: OrderbookEntry,
                         o2: OrderbookEntry): Int = compareValues(o1.price, o2.price)
  }

  class DescendingComparator : Comparator<OrderbookEntry> {
    override fun compare(o1: OrderbookEntry,
                         o2: OrderbookEntry): Int = compareValues(o2.price, o1.price)
  }
}
