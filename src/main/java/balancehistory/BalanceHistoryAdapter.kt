/*
 * Feeds the balance history list: a header row with the balance and action buttons, one row per
 * funds operation, and a trailing loader row while a page is fetched. Pages arrive through
 * appendItems, which first drops a leading placeholder item and shows it again when nothing has
 * been loaded. addLoading and removeLoading track the loader's position in loadingIndex. The base
 * adapter routes each row to the matching create and bind methods. The three callbacks passed in
 * are forwarded to the header's buttons, and the deposit callback also drives the status row's
 * action.
 */
package balancehistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.balance.ui.ActionItemViewHolder
import app.funds.FundsOperation
import app.funds.SimpleFundsOperation
import app.recycler.BaseListAdapter
import app.recycler.EmptyItem
import app.recycler.ListItem
import app.recycler.LoaderItem
import net.ixmedor.bitcoin.R
import transactionhistory.LoadingViewHolder

internal class BalanceHistoryAdapter(
    private val currencyType: String,
    private val currencyName: String,
    private val depositClickListener: () -> Unit,
    private val withdrawalClickListener: () -> Unit,
    private val exchangeClickListener: () -> Unit
) : BaseListAdapter() {

    // -1 while no loading item is shown
    private var loadingIndex = -1

    private fun onDepositClick(view: View) {
        depositClickListener()
    }

    private fun hasLoadingItem(): Boolean = loadingIndex != -1

    private fun addHeader() {
        // The placeholder is appended, so on an empty list it becomes the only item, and the whole
        // list is refreshed.
        getItems().add(EmptyItem())
        notifyDataSetChanged()
    }

    private fun removeHeader() {
        // Only the first item is removed, and only when its view type is 2, so a regular entry at
        // position 0 is left alone.
        if (!getItems().isEmpty() && 2 == getItems()[0].getViewType()) {
            getItems().removeAt(0)
            notifyDataSetChanged()
        }
    }

    override fun bindStatusViewHolder(holder: RecyclerView.ViewHolder) {
        // The status row gets a fixed title and an action button that runs the deposit callback.
        with(holder as ActionItemViewHolder) {
            setTitle(2131954738)
            showActionButton(2131951649) {
                onDepositClick(it)
            }
        }
    }

    override fun onBindEntry(entryView: ListItem, holder: RecyclerView.ViewHolder) {
        // This runs on every bind of the header, so the listeners are set again each time;
        // currencyName is what fills the balance text.
        with(holder as BalanceHeaderViewHolder) {
            bindBalance(currencyName)
            setDepositClickListener {
                this@BalanceHistoryAdapter.depositClickListener()
            }
            setWithdrawalClickListener {
                this@BalanceHistoryAdapter.withdrawalClickListener()
            }

            // Only "FIAT" shows the exchange button. Other values hide it and set no exchange
            // listener here, so the hidden row keeps whatever listener it had before.
            if (currencyType == "FIAT") {
                setExchangeVisible(true)
                setExchangeClickListener {
                    this@BalanceHistoryAdapter.exchangeClickListener()
                }
            } else {
                setExchangeVisible(false)
            }
        }
    }

    override fun bindEntry(entryView: ListItem, holder: RecyclerView.ViewHolder) {
        (holder as BalanceItemViewHolder).bind(entryView as FundsOperation, currencyType)
    }

    /**
     * Clears the items and the loader index together, so a later addLoading does not think a
     * loader is still present.
     */
    override fun reset() {
        getItems().clear()
        loadingIndex = -1
        notifyDataSetChanged()
    }

    override fun createHeaderItem(): ListItem {
        return SimpleFundsOperation()
    }

    override fun createContentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.balance_history_header, parent, false)
        return BalanceHeaderViewHolder(view)
    }

    override fun createEntryViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.balance_history_item, parent, false)
        return BalanceItemViewHolder(view)
    }

    override fun createLoaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_paging_loading_item, parent, false)
        return LoadingViewHolder(view)
    }

    fun removeLoading() {
        // Nothing is removed unless the stored position still holds a LoaderItem; in that case
        // loadingIndex keeps its value.
        if (hasLoadingItem() && getItems()[loadingIndex] is LoaderItem) {
            getItems().removeAt(loadingIndex)
            notifyItemRemoved(loadingIndex)
            loadingIndex = -1
        }
    }

    fun appendItems(items: List<ListItem>) {
        removeHeader()

        // An empty page on an empty list only shows the placeholder and returns, without a range
        // notification.
        if (items.isEmpty() && getItems().isEmpty()) {
            addHeader()
            return
        }

        // Example: with 3 items already held, the notification starts at position 4 and covers the
        // new items, plus one more when insertHeaderItem() is true.
        val previousListSize = getItems().size + 1
        getItems().addAll(items)
        val headerOffset = if (insertHeaderItem()) 1 else 0
        notifyItemRangeInserted(previousListSize, items.size + headerOffset)
    }

    fun addLoading() {
        if (!hasLoadingItem()) {
            // The loader goes at the current end; with 10 items it takes index 10.
            loadingIndex = getItems().size
            getItems().add(LoaderItem())
            notifyItemInserted(loadingIndex)
        }
    }
}
