/*
 * Compares two snapshots of the market list so DiffUtil can work out minimal row updates. The
 * adapter passes its spanCount in as mode, and the mode picks which change figure counts toward
 * content equality. Mode 0 uses the 24-hour change text and direction, mode 1 uses the other
 * change text and direction, and any other value uses neither. Ticker rows are matched by currency
 * pair and other rows by view type. Ticker content checks then combine rate, formatted volume,
 * pair, favorite flag and the chosen change figure.
 */
package ui.market.list

import androidx.recyclerview.widget.DiffUtil
import app.market.ui.TickerItem
import app.recycler.ListItem

class MarketDiffCallback(
    oldList: List<ListItem>,
    newList: List<ListItem>,
    private val mode: Int
) : DiffUtil.Callback() {
    private val oldItems: List<ListItem>
    private val newItems: List<ListItem>

    init {
        oldItems = oldList
        newItems = newList
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    /**
     * Only ticker-to-ticker and header-to-header pairs can match in content. A header is unchanged
     * when its sorting type is the same, and any mixed pair always reports a change, so DiffUtil
     * rebinds it.
     */
    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return if (oldItem is TickerItem
            && newItem is TickerItem
        ) {
            areContentsSame(oldItem, newItem)
        } else if (oldItem is SortingHeaderItem
            && newItem is SortingHeaderItem
        ) {
            oldItem.sortingType == newItem.sortingType
        } else {
            false
        }
    }

    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return if (oldItem is TickerItem
            && newItem is TickerItem
        ) {
            (oldItem as TickerItem).getCurrencyPair() == newItem.getCurrencyPair()
        } else {
            // Non-ticker items count as the same item whenever their view types match, so a header
            // row keeps its identity across sorts and is refreshed only through
            // areContentsTheSame.
            oldItem.getViewType() == newItem.getViewType()
        }
    }

    private fun areContentsSame(
        oldItem: TickerItem,
        newItem: TickerItem
    ): Boolean {
        val marketCommon: Boolean = areMarketsSame(oldItem, newItem)
        if (mode == 0) {
            return marketCommon && isLastPriceEqual(oldItem, newItem)
        } else if (mode == 1) {
            return marketCommon && isVolumeEqual(oldItem, newItem)
        }
        return marketCommon
    }

    /**
     * Two null texts count as equal and exactly one null counts as different; otherwise both text
     * and direction must match. For example, null versus "+1.2%" returns false.
     */
    private fun isLastPriceEqual(
        oldItem: TickerItem,
        newItem: TickerItem
    ): Boolean {
        return if (oldItem.rateChange24Text == null && newItem.rateChange24Text == null) {
            true
        } else if (oldItem.rateChange24Text == null || newItem.rateChange24Text == null) {
            false
        } else oldItem.rateChange24Text == newItem.rateChange24Text && oldItem.rateChange24Direction == newItem.rateChange24Direction
    }

    private fun isVolumeEqual(
        oldItem: TickerItem,
        newItem: TickerItem
    ): Boolean {
        return if (oldItem.rateChangeText == null && newItem.rateChangeText == null) {
            true
        } else if (oldItem.rateChangeText == null || newItem.rateChangeText == null) {
            false
        } else oldItem.rateChangeText == newItem.rateChangeText && oldItem.rateChangeDirection == newItem.rateChangeDirection
    }

    private fun areMarketsSame(
        oldItem: TickerItem,
        newItem: TickerItem
    ): Boolean {
        return isIdEqual(oldItem, newItem) && oldItem.formattedVolume == newItem.formattedVolume
                && oldItem.getCurrencyPair() == newItem.getCurrencyPair()
                && oldItem.isFavorite() == newItem.isFavorite()
    }

    private fun isIdEqual(
        oldItem: TickerItem,
        newItem: TickerItem
    ): Boolean {
        // This uses the same null rule as the change comparisons: both rates null is equal, and
        // exactly one null is unequal.
        return if (oldItem.rate == null && newItem.rate == null) {
            true
        } else if (oldItem.rate == null || newItem.rate == null) {
            false
        } else oldItem.rate == newItem.rate
    }

}
