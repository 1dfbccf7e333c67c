/*
 * Tells DiffUtil how two ListItem lists relate. Rows match by view type alone, and only Balance
 * pairs are compared by content.
 */
package balance

import androidx.recyclerview.widget.DiffUtil
import app.recycler.ListItem
import wallet.Balance

/**
 * The new list comes first in the constructor, the reverse of DiffUtil's old/new naming.
 */
class BalanceDiffCallback(
    private val newList: List<ListItem>, private val oldList: List<ListItem>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    /**
     * Non-Balance pairs, such as two headers, always count as unchanged; Balance pairs use equals.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (isOutOfRange(oldItemPosition, newItemPosition)) {
            return false
        }
        val o: Any? = oldList.get(oldItemPosition)
        val n: Any? = newList.get(newItemPosition)
        if (o is Balance && n is Balance) {
            return o == n
        }
        return true
    }

    /**
     * Any two rows with equal view types match, so a changed Balance shows up through
     * areContentsTheSame.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (isOutOfRange(oldItemPosition, newItemPosition)) {
            return false
        }
        return newList.get(newItemPosition).getViewType() == oldList.get(oldItemPosition).getViewType()
    }

    /**
     * An index at or past either list's end counts as out of range; for example, old size 3 with
     * old position 3 makes both checks return false.
     */
    private fun isOutOfRange(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList.size <= oldItemPosition || newList.size <= newItemPosition
    }

}
