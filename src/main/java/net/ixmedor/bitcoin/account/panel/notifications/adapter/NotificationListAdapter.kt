/*
 * A ListAdapter over the sealed Transaction hierarchy. getItemViewType maps each subtype to one of
 * three view types, onCreateViewHolder inflates the matching holder, and onBindViewHolder casts
 * the item back to that subtype. Clicks from the trade and funds holders flow through one shared
 * ParamCallback to the constructor's lambda. Diffing compares records by id and everything else by
 * identity, so the single loading row keeps its place across list updates.
 */
package net.ixmedor.bitcoin.account.panel.notifications.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ParamCallback
import app.notifications.FundsNotificationViewHolder
import app.notifications.TradeNotificationViewHolder
import net.ixmedor.bitcoin.R
import transactionhistory.LoadingViewHolder
import transactions2.Transaction
import transactions2.Transaction.TransactionRecord
import transactions2.Transaction.TransactionRecord.TransactionCompleted
import transactions2.Transaction.TransactionRecord.WithdrawalOrDeposit
import transactions2.Transaction.UnknownTransaction

/**
 * The notification inbox: trades and deposits or withdrawals, with a loading row at the end while
 * more pages remain (the mapper's UnknownTransaction). Taps on a notification go to
 * onNotificationItemClicked.
 */
class NotificationListAdapter(
    private val onNotificationItemClicked: (TransactionRecord) -> Unit
) : ListAdapter<Transaction, RecyclerView.ViewHolder>(NotificationDiffCallback) {

    /**
     * One callback object per adapter is shared by all holders instead of a new one per row.
     */
    private val clickCallback = object : ParamCallback<TransactionRecord, Unit> {
        override fun onItemClick(item: TransactionRecord) = onNotificationItemClicked(item)
    }

    /**
     * The notification at index, or null for the loading row or an index outside the list.
     */
    fun getItemAt(index: Int): TransactionRecord? = currentList.getOrNull(index) as? TransactionRecord

    /**
     * True for the loading row, whose coming into view asks for the next page.
     */
    fun isLoadMoreTrigger(position: Int): Boolean = currentList.getOrNull(position) is UnknownTransaction

    /**
     * A notification whose removal failed is drawn again, which brings back the swiped-away row.
     */
    fun setMessage(notificationId: String) {
        // Only records carry ids, so the loading row never matches; an unknown id does nothing.
        val index = currentList.indexOfFirst { (it as? TransactionRecord)?.id == notificationId }
        if (index != -1) notifyItemChanged(index)
    }

    /**
     * The when has no else branch, so it compiles only because it covers every Transaction
     * subtype. UnknownTransaction is matched by equality, as a single object.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is TransactionCompleted -> TYPE_TRADE
        is WithdrawalOrDeposit -> TYPE_FUNDS
        UnknownTransaction -> TYPE_LOADING
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than trade or funds, TYPE_LOADING included, gets the loading holder.
        return when (viewType) {
            TYPE_TRADE -> TradeNotificationViewHolder(
                inflater.inflate(R.layout.notification_trade_item, parent, false), clickCallback
            )
            TYPE_FUNDS -> FundsNotificationViewHolder(
                inflater.inflate(R.layout.notification_funds_item, parent, false), clickCallback
            )
            else -> LoadingViewHolder(inflater.inflate(R.layout.recyclerview_paging_loading_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The loading holder is not bound. The casts hold because each holder type is created only
        // for its own view type.
        when (holder) {
            is TradeNotificationViewHolder -> holder.bind(getItem(position) as TransactionCompleted)
            is FundsNotificationViewHolder -> holder.bind(getItem(position) as WithdrawalOrDeposit)
        }
    }

    private object NotificationDiffCallback : DiffUtil.ItemCallback<Transaction>() {
        /**
         * For two records, equal ids mean the same row even if other fields changed;
         * areContentsTheSame then catches the change through equals.
         */
        override fun areItemsTheSame(oldItem: Transaction, newItem: Transaction): Boolean =
            if (oldItem is TransactionRecord && newItem is TransactionRecord) oldItem.id == newItem.id
            else oldItem === newItem

        override fun areContentsTheSame(oldItem: Transaction, newItem: Transaction): Boolean = oldItem == newItem
    }

    private companion object {
        const val TYPE_TRADE = 0
        const val TYPE_FUNDS = 1
        const val TYPE_LOADING = 2
    }
}
