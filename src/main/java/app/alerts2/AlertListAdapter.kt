/*
 * Feeds a RecyclerView from AlertDiffCallback-diffed lists. Alert items are view type 0 and use a
 * holder that reports clicks through the constructor callback. The empty item is type 1 and uses a
 * loading holder with nothing to bind. The type numbers in getItemViewType must match those in
 * onCreateViewHolder.
 */
package app.alerts2

import alert.AlertListItem
import alert.AlertListItem.AlertItem
import alert.AlertListItem.EmptyItem
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import holders.AlertItemViewHolder
import transactionhistory.LoadingViewHolder
import net.ixmedor.bitcoin.R

class AlertListAdapter(private val onAlertItemClicked: (AlertItem) -> Unit) :
	ListAdapter<AlertListItem, RecyclerView.ViewHolder>(AlertDiffCallback) {

	fun scrollToAlert(alertId: String) {
		// Looks up the first alert with this id, then its index.
		val idx = currentList.find { (it as? AlertItem)?.id == alertId }?.let { alert ->
			currentList.indexOf(alert)
		}
		// It only rebinds that row and does not move the list; an unknown id does nothing.
		if (idx != null) {
			notifyItemChanged(idx)
		}
	}

	fun isLastPosition(position: Int): Boolean = position == itemCount - 1

	override fun getItemViewType(position: Int): Int = when (getItem(position)) {
		is AlertItem -> 0
		EmptyItem -> 1
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		when (holder) {
			is AlertItemViewHolder -> holder.bind(getItem(position) as AlertItem)
			is LoadingViewHolder -> {}
			else -> error("not implemented")
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val layoutInflater = LayoutInflater.from(parent.context)
		return when (viewType) {
			0 -> AlertItemViewHolder(layoutInflater.inflate(R.layout.alert_list_alert_item, parent, false), onAlertItemClicked)
			1 -> LoadingViewHolder(layoutInflater.inflate(R.layout.alert_list_loading_item, parent, false))
			else -> error("not implemented")
		}
	}

	/**
	 * Returns null for the empty item. An index outside the list throws.
	 */
	fun getAlertItemAt(index: Int): AlertItem? = currentList[index] as? AlertItem
}
