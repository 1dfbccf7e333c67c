/*
 * Rows count as the same item when their balance codes match, and they are redrawn when the items
 * are not equal.
 */
package app.currency2

import androidx.recyclerview.widget.DiffUtil
import cantor2.CantorSelectionBalance

object CurrencyDiffCallback : DiffUtil.ItemCallback<CantorSelectionBalance>() {
    override fun areItemsTheSame(oldItem: CantorSelectionBalance, newItem: CantorSelectionBalance): Boolean = oldItem.balance.code == newItem.balance.code
    override fun areContentsTheSame(oldItem: CantorSelectionBalance, newItem: CantorSelectionBalance): Boolean = oldItem == newItem
}
