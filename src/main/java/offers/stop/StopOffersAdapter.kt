/*
 * Drives the stop offers list, mixing market header rows (view type 4) with stop offer rows (view
 * type 0) and an empty-state row. Two pieces of shared state, listMode and deleteMode, are read on
 * every bind, so changing either needs a rebind of the visible rows. A long press enters delete
 * mode with the pressed offer selected, and taps then toggle selection. The host is told of these
 * changes through onDeleteModeChanged and enableDeleteButton. The adapter also serves its items to
 * the sticky headers library.
 */
package offers.stop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.balance.ui.ActionItemViewHolder
import app.market.ui.CurrencyPair
import app.offers.list.HeaderViewHolder
import app.recycler.BaseListAdapter
import app.recycler.ListItem
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler as ItemSource
import net.ixmedor.bitcoin.R
import offer.CurrencyHeader

class StopOffersAdapter : BaseListAdapter, ItemSource {
    private val onEmptyClick: View.OnClickListener
    private val onMarketClick: (CurrencyPair) -> Unit
    private val onDeleteModeChanged: (Boolean) -> Unit
    private val enableDeleteButton: (Boolean) -> Unit
    private var listMode: ListMode
    private var deleteMode: Boolean = false

    constructor(onEmptyClick: View.OnClickListener, onMarketClick: (CurrencyPair) -> Unit, onDeleteModeChanged: (Boolean) -> Unit, enableDeleteButton: (Boolean) -> Unit) : super() {
        this.deleteMode = false
        this.listMode = ListMode.DATE
        this.onEmptyClick = onEmptyClick
        this.onMarketClick = onMarketClick
        this.onDeleteModeChanged = onDeleteModeChanged
        this.enableDeleteButton = enableDeleteButton
    }

    override fun bindStatusViewHolder(holder: RecyclerView.ViewHolder) {
        val actionHolder = holder as ActionItemViewHolder
        actionHolder.setTitle(R.string.empty_offers)
        actionHolder.showActionButton(R.string.create_offer, this.onEmptyClick)
    }

    override fun bindEntry(entryView: ListItem, holder: RecyclerView.ViewHolder) {
    }

    /**
     * New items may carry selected offers, so the delete button is recomputed for them.
     */
    override fun replaceItems(list: List<out ListItem>) {
        super.replaceItems(list)
        this.enableDeleteButton(hasSelection())
    }

    /**
     * Gives the sticky headers library the same list the adapter binds from.
     */
    override fun getAdapterData(): List<ListItem> = items

    /**
     * Skips headers and any other items that are not a StopOffer, and returns a new list in
     * display order.
     */
    fun getSelectedOffers(): List<StopOffer> {
        val selected = mutableListOf<StopOffer>()
        for (item in items) {
            val model = item as? StopOffer
            if (model != null && model.isSelected) {
                selected.add(model)
            }
        }
        return selected
    }

    fun isDeleteMode(): Boolean = this.deleteMode

    /**
     * Stops at the first selected offer, and returns false for an empty list or one with only
     * headers.
     */
    private fun hasSelection(): Boolean {
        for (item in items) {
            val stopOffer = item as? StopOffer
            if (stopOffer != null && stopOffer.isSelected) {
                return true
            }
        }
        return false
    }

    fun bindItem(entryView: ListItem, holder: RecyclerView.ViewHolder, position: Int) {
        val stopOffer = entryView as StopOffer
        (holder as StopOfferViewHolder).bind(
            stopOffer,
            this.listMode,
            this.deleteMode,
            {
                // A tap in delete mode flips this offer, rebinds only its row, and re-checks
                // whether any offer is still selected.
                stopOffer.isSelected = !stopOffer.isSelected
                notifyItemChanged(position)
                enableDeleteButton(hasSelection())
            },
            {
                // A long press sets the flag without the public setter's side effects, selects
                // this offer, then rebinds every row so each shows its radio button; the delete
                // button ends up enabled because this offer is selected.
                setDeleteModeSilently(true)
                stopOffer.isSelected = true
                notifyDataSetChanged()
                onDeleteModeChanged(isDeleteMode())
                enableDeleteButton(hasSelection())
            }
        )
    }

    override fun createEntryViewHolder(parent: ViewGroup): StopOfferViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.offers_stopoffers_item, parent, false)
        return StopOfferViewHolder(view)
    }

    /**
     * Changes the flag only, with no rebind, no selection reset and no callbacks, so the caller
     * must refresh the rows itself.
     */
    fun setDeleteModeSilently(enabled: Boolean) {
        this.deleteMode = enabled
    }

    fun setListMode(mode: ListMode) {
        this.listMode = mode
        notifyDataSetChanged()
    }

    /**
     * Leaving delete mode clears every selection and disables the delete button, while entering it
     * keeps existing selections and leaves the button as it is.
     */
    fun setDeleteMode(enabled: Boolean) {
        this.deleteMode = enabled
        if (!this.deleteMode) {
            for (item in items) {
                val stopOffer = item as? StopOffer
                stopOffer?.isSelected = false
            }
        }
        notifyDataSetChanged()
        this.onDeleteModeChanged(this.deleteMode)
        if (!this.deleteMode) {
            this.enableDeleteButton(false)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (getItemViewType(position)) {
            // view type 4 is the market header row
            4 -> (holder as HeaderViewHolder).bind(item as CurrencyHeader)
            0 -> bindItem(item, holder, position)
        }
        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (4 == viewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.offers_myoffers_header_item, parent, false)
            return HeaderViewHolder(view, this.onMarketClick)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
