/*
 * Shows a header row above a list of Balance entries, fed through showEntries. New data either
 * replaces all items through setEntries, which also records the sorting mode, or is diffed off the
 * main thread with BalanceDiffCallback and applied as targeted updates. The diff path is taken
 * only when the mode is unchanged and the adapter is neither loading nor empty. sortingMode and
 * selectedPosition are shared state read by the header and item holders at bind time. Clicks and
 * item events go back through Interactor, and the pending diff should be released with
 * disposeSubscription.
 */
package balance

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import balances.FixedPriority
import io.reactivex.disposables.Disposable
import app.balance.ui.ActionItemViewHolder
import io.reactivex.Single
import logging.Logger
import net.ixmedor.bitcoin.R
import security.SubscriptionUtils
import app.recycler.ListItem
import app.recycler.StatefulListAdapter
import io.reactivex.schedulers.Schedulers as AppSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers as AndroidSchedulerProvider
import wallet.Balance
import android.view.LayoutInflater
import android.view.ViewGroup

class BalanceAdapter(
    private val defaultCurrencyName: String,
    private val balanceAdapterInteractor: BalanceAdapter.Interactor
) : StatefulListAdapter() {

    /**
     * Holds the in-flight diff; it is disposed before a new one starts, so a result for an older
     * list is never applied.
     */
    private var subscription: Disposable? = null
    /**
     * Holds the mode the current items were laid out in; only setEntries assigns it.
     */
    private var sortingMode: String = "amount_desc"


    override fun bindStatusViewHolder(holder: RecyclerView.ViewHolder) {
        // title string resource
        (holder as ActionItemViewHolder).setTitle(2131954739)
    }

    var selectedPosition: Int = 0
        set(pos) {
            // Equal values are ignored, so setting 2 twice calls onItemsChanged only once.
            if (pos == field) return
            field = pos
            onItemsChanged()
        }


    /**
     * Binds the header row. The listeners are set again on each bind, so they always point at the
     * current interactor; the holder also gets the current sortingMode.
     */
    override fun onBindEntry(entryView: ListItem, holder: RecyclerView.ViewHolder) {
        val balanceHeaderHolder = holder as BalanceHeaderHolder
        balanceHeaderHolder.bindHeader(selectedPosition, defaultCurrencyName)
        balanceHeaderHolder.balanceHeader.setOnClickListener { balanceAdapterInteractor.onDepositClick() }
        balanceHeaderHolder.currencyHeader.setOnClickListener { balanceAdapterInteractor.onWithdrawClick() }
        balanceHeaderHolder.setSortingMode(this.sortingMode)
    }


    override fun createHeaderItem(): FixedPriority {
        return FixedPriority()
    }

    /**
     * The holder gets sortingMode at creation; later changes reach it through onBindEntry.
     */
    override fun createContentViewHolder(parent: ViewGroup): BalanceHeaderHolder {
        return BalanceHeaderHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.balance_header_item, parent, false),
            sortingMode
        )
    }

    /**
     * Requires every entry row to be a Balance; any other ListItem here fails the cast.
     */
    override fun bindEntry(entryView: ListItem, holder: RecyclerView.ViewHolder) {
        val balanceItemHolder = holder as BalanceItemHolder
        balanceItemHolder.bind(entryView as Balance, selectedPosition)
        balanceItemHolder.setListener(balanceAdapterInteractor)
    }

    override fun createEntryViewHolder(parent: ViewGroup): BalanceItemHolder {
        return BalanceItemHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.balance_item, parent, false)
        )
    }

    /**
     * An empty list resets the adapter instead of showing a header alone.
     */
    fun showEntries(list: List<Balance>, sortingMode: String) {
        if (list.isEmpty()) {
            reset()
            return
        }
        val entries: MutableList<ListItem> = withHeader(list).toMutableList()

        // Coming out of a loading or empty state always takes the full-replace path, even when the
        // mode is unchanged.
        val needReset = isLoading() || isEmptyState()

        // Example: with the mode still "amount_desc" and the adapter not loading, the list is
        // diffed; with a new mode, the items are replaced and the new mode is stored.
        if (this.sortingMode == sortingMode && !needReset) {
            applySortingMode(entries)
        } else
            setEntries(entries, sortingMode)

    }

    fun disposeSubscription() {
        SubscriptionUtils.disposeSafe(subscription)
    }

    /**
     * Keeps the current sortingMode. A size mismatch falls back to a full replace, both before the
     * diff and again when the result arrives, so a diff computed against other items is never
     * dispatched.
     */
    protected fun applySortingMode(list: MutableList<ListItem>) {
        if (!hasSameSize(list)) {
            setEntries(list, sortingMode)
            return
        }

        SubscriptionUtils.disposeSafe(subscription)
        // The diff runs on the computation scheduler with the new list first and the current items
        // second, matching BalanceDiffCallback's constructor. It is applied on the main thread,
        // and on error it is only logged and the items stay as they were.
        subscription = Single.just(list)
            .map { newList ->
                DiffUtil.calculateDiff(BalanceDiffCallback(newList, getItems()))
            }
            .subscribeOn(AppSchedulers.computation())
            .observeOn(AndroidSchedulerProvider.mainThread())
            .subscribe(
                { result ->
                    if (hasSameSize(list)) {
                        // Items are swapped before dispatching, so rows rebound by the diff read
                        // the new data.
                        setItems(list)
                        result.dispatchUpdatesTo(this)
                    } else {
                        setEntries(list, sortingMode)
                    }
                },
                { e -> Logger.e(e) }
            )
    }

    /**
     * Mutates the list returned by getItems() in place, then refreshes every row.
     */
    private fun setEntries(list: MutableList<ListItem>, sortingMode: String) {
        this.sortingMode = sortingMode
        getItems().clear()
        getItems().addAll(list)
        onItemsChanged()
    }

    /**
     * The header's two views call onDepositClick and onWithdrawClick, and each item holder
     * receives the whole interactor.
     */
    interface Interactor {
        fun onSortingChanged(sortingType: String)
        fun onDepositClick()
        fun onWithdrawClick()
    }
}
