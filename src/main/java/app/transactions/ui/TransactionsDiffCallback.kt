/*
 * DiffUtil calls these methods to turn the old snapshot into the new one. Both lists are held by
 * reference, so they must stay unchanged while the diff runs.
 */
package app.transactions.ui

import androidx.recyclerview.widget.DiffUtil
import app.market.ui.Trade
import app.recycler.ListItem

/**
 * Compares two lists of trade rows: trades are the same row when their ids match and show the same
 * content while their relative time text is unchanged; other rows (the header) match by kind.
 */
class TransactionsDiffCallback(
    private val oldItems: List<ListItem>,
    private val newItems: List<ListItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return if (oldItem is Trade && newItem is Trade) {
            oldItem.id == newItem.id
        } else {
            // A trade paired with a non-trade fails here because its class differs; two headers of
            // the same class count as the same row.
            oldItem.javaClass == newItem.javaClass
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return if (oldItem is Trade && newItem is Trade) {
            oldItem.id == newItem.id && oldItem.getTime() == newItem.getTime()
        } else {
            // Non-trade content counts as unchanged whenever the class matches, so this diff never
            // rebinds a header.
            areItemsTheSame(oldItemPosition, newItemPosition)
        }
    }
}
