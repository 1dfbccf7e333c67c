/*
 * Treats items as the same row when their ids match, and as unchanged when equals reports them
 * equal.
 */
package orderbook2

import androidx.recyclerview.widget.DiffUtil

class OrderBookDiffCallback : DiffUtil.ItemCallback<OrderBookListItem>() {

    override fun areItemsTheSame(oldItem: OrderBookListItem, newItem: OrderBookListItem) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: OrderBookListItem, newItem: OrderBookListItem) = oldItem == newItem
}
