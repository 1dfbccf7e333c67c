/*
 * Tells DiffUtil how to match alert rows: alerts are the same entry by id and unchanged by
 * equality, while any pair involving an empty item never matches.
 */
package app.alerts2

import alert.AlertListItem
import alert.AlertListItem.AlertItem
import alert.AlertListItem.EmptyItem
import androidx.recyclerview.widget.DiffUtil

object AlertDiffCallback : DiffUtil.ItemCallback<AlertListItem>() {
	override fun areContentsTheSame(oldItem: AlertListItem, newItem: AlertListItem) =
		when {
			oldItem is AlertItem && newItem is AlertItem -> oldItem == newItem
			oldItem is EmptyItem && newItem is EmptyItem -> false
			else -> false
		}

	override fun areItemsTheSame(oldItem: AlertListItem, newItem: AlertListItem) =
		when {
			oldItem is AlertItem && newItem is AlertItem -> oldItem.id == newItem.id
			oldItem is EmptyItem && newItem is EmptyItem -> false
			else -> false
		}

	/**
	 * Any changed alert gets a non-null payload.
	 */
	override fun getChangePayload(oldItem: AlertListItem, newItem: AlertListItem) = Unit
}
