/*
 * Feeds a paged transaction history list made of order rows bound by TransactionViewHolder, market
 * section headers, a trailing loader row and an empty-list placeholder. BaseListAdapter owns the
 * items list; this class overrides its hooks to inflate and bind each row kind, and it handles
 * view type 4 itself before delegating. The current sort mode is kept here and passed to every
 * order row on bind, so changing it rebinds the whole list. The items list is also exposed through
 * the sticky-header handler interface.
 */
package transactionhistory

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.balance.ui.ActionItemViewHolder
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler as ItemListProvider
import app.market.ui.CurrencyPair
import net.ixmedor.bitcoin.R
import orders.CurrencyPairItem
import app.recycler.LoaderItem as LoadingEntry
import orders.OrderEntry
import app.recycler.BaseListAdapter
import app.recycler.EmptyItem
import app.recycler.ListItem
import transactions.SortType

class TransactionHistoryAdapter(
    private val onMarketClick: (CurrencyPair) -> Unit
) : BaseListAdapter(), ItemListProvider {
    /**
     * Index of the loader row in items, or NO_POSITION when none is shown; this field is the only
     * record of where the loader sits.
     */
    private var loadingPosition = RecyclerView.NO_POSITION
    private var listMode = SortType.DATE

    private fun hasLoadingItem(): Boolean = loadingPosition != RecyclerView.NO_POSITION

    private fun addPlaceholder() {
        items.add(EmptyItem())
        notifyDataSetChanged()
    }

    private fun removePlaceholder() {
        // view type 2 marks the empty-list placeholder
        if (items.isNotEmpty() && items.last().getViewType() == 2) {
            items.removeAt(0)
        }
    }

    override fun bindStatusViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as ActionItemViewHolder).setTitle(R.string.offers_history_empty)
    }

    override fun bindEntry(entryView: ListItem, holder: RecyclerView.ViewHolder) {
        (holder as TransactionViewHolder).bind(entryView as OrderEntry, listMode)
    }

    override fun createEntryViewHolder(parent: ViewGroup): TransactionViewHolder {
        val adapterLayout =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.transaction_history_item, parent, false)
        return TransactionViewHolder(adapterLayout)
    }

    override fun createLoaderViewHolder(parent: ViewGroup): LoadingViewHolder {
        val adapterLayout =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recyclerview_paging_loading_item, parent, false)
        return LoadingViewHolder(adapterLayout)
    }

    fun removeLoadingItem() {
        // The type check guards against the index now pointing at a different row; if the check
        // fails, nothing is removed and the stored index is kept.
        if (hasLoadingItem() && items[loadingPosition] is LoadingEntry) {
            items.removeAt(loadingPosition)
            notifyItemRemoved(loadingPosition)
            loadingPosition = RecyclerView.NO_POSITION
        }
    }

    override fun getAdapterData(): List<*> = items

    fun setListMode(listMode: SortType) {
        this.listMode = listMode
        notifyDataSetChanged()
    }

    fun setItems2(items: List<ListItem>) {
        removePlaceholder()
        // A placeholder is added only when both the incoming and the current lists are empty; an
        // empty incoming list with rows present still goes through setItems.
        if (items.isEmpty() && this.items.isEmpty()) {
            addPlaceholder()
        } else {
            setItems(items.toMutableList())
            notifyDataSetChanged()
        }
    }

    fun addLoadingItem() {
        if (!hasLoadingItem()) {
            // Reading size before add makes the index that of the new last row; for example, 10
            // rows give the loader index 10.
            loadingPosition = items.size
            items.add(LoadingEntry())
            notifyItemInserted(loadingPosition)
        }
    }

    // view type 4 is the market section header
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (4 == getItemViewType(position)) {
            val viewHolder = holder as MarketEntryViewHolder
            viewHolder.bind(items[position] as CurrencyPairItem)
        }
        // super runs for every position, including the headers already bound above.
        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (4 == viewType) {
            val adapterLayout =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.offers_history_section_header, parent, false)
            return MarketEntryViewHolder(adapterLayout, onMarketClick)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
