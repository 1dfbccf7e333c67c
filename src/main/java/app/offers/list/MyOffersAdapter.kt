/*
 * Adapter for the user's open offers, mixing currency header rows (view type 4) with offer rows
 * (view type 0) on top of BaseListAdapter, and handing its items to the sticky-header library. It
 * keeps two flags, delete mode and display mode, and a change to either rebinds every row.
 * Selection is stored on each Offer's isSelected. After each change the adapter recomputes whether
 * any offer is selected and passes the result to enableDeleteButton, while onDeleteModeChanged
 * hears about entering or leaving delete mode. A long press on an offer enters delete mode with
 * that offer selected, and later taps toggle selection.
 */
package app.offers.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.balance.ui.ActionItemViewHolder
import app.display.DisplayMode
import app.market.ui.CurrencyPair
import app.recycler.BaseListAdapter
import app.recycler.ListItem
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler as ItemsSource
import net.ixmedor.bitcoin.R
import offer.CurrencyHeader
import offer.Offer

class MyOffersAdapter(private val onEmptyClick: View.OnClickListener,
                      private val onMarketClick: (CurrencyPair) -> Unit,
                      private val onDeleteModeChanged: (Boolean) -> Unit,
                      private val enableDeleteButton: (Boolean) -> Unit) : BaseListAdapter(), ItemsSource {
    private var deleteMode: Boolean = false
    private var listMode = DisplayMode.DATE


    /**
     * The empty state shows a "no open orders" title and a create button wired to onEmptyClick.
     */
    override fun bindStatusViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as ActionItemViewHolder).setTitle(R.string.no_open_orders)
        holder.showActionButton(R.string.create_new_order, onEmptyClick)
    }

    /**
     * Offer rows are bound in onBindViewHolder, so this hook does nothing.
     */
    override fun bindEntry(entryView: ListItem, holder: RecyclerView.ViewHolder) {
    }

    override fun replaceItems(list: List<ListItem>) {
        super.replaceItems(list)
        // New items may already carry selections, so the delete button is enabled only if some
        // Offer among them has isSelected true; headers count as unselected.
        enableDeleteButton(items.any { (it as? Offer)?.isSelected == true })
    }

    /**
     * These are the rows the sticky-header library reads to find which positions are headers.
     */
    override fun getAdapterData() = items

    override fun createEntryViewHolder(parent: ViewGroup): OfferViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.offers_myoffers_item, parent, false)
        return OfferViewHolder(view)
    }


    fun getSelectedItems(): List<Offer?> {
        // Keeps list order and skips header rows.
        return items.filter { it is Offer && it.isSelected }  as MutableList<Offer?>
    }

    fun isDeleteMode(): Boolean {
        return deleteMode
    }

    fun setDeleteMode(deleteMode: Boolean) {
        this.deleteMode = deleteMode
        // Leaving delete mode clears every offer's selection, so the next entry starts with
        // nothing selected; entering keeps whatever is already selected.
        if (!deleteMode) {
            for (entry in items) {
                if (entry is Offer) {
                    entry.isSelected = false
                }
            }
        }

        notifyDataSetChanged()
        onDeleteModeChanged(isDeleteMode())
        // The delete button is forced off on leaving, because no offer is selected any more.
        if (!isDeleteMode()) {
            enableDeleteButton(false)
        }
    }

    fun setListMode(mode: DisplayMode) {
        listMode = mode
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // view type 4 is a currency section header, 0 an offer entry
        if (getItemViewType(position) == 4) {
            (holder as HeaderViewHolder).bind(item as CurrencyHeader)
        } else if (getItemViewType(position) == 0) {
            (holder as OfferViewHolder).bind(item as Offer,
                    listMode,
                    deleteMode,
                    {
                        (item as Offer).isSelected = !(item as Offer).isSelected
                        // A tap flips only this offer and rebinds only its row, then rechecks
                        // whether any offer is still selected.
                        notifyItemChanged(position)
                        enableDeleteButton(items.any { (it as? Offer)?.isSelected == true })
                    },
                    {
                        // A long press sets the flag through updateDeleteMode, which neither
                        // clears selections nor notifies. This offer is then selected, and every
                        // row is rebound so that all of them show their radio buttons.
                        updateDeleteMode(true)
                        (item as Offer).isSelected = true
                        notifyDataSetChanged()
                        onDeleteModeChanged(isDeleteMode())
                        enableDeleteButton(items.any { (it as? Offer)?.isSelected == true })
                    })
        }
        super.onBindViewHolder(holder, position)
    }

    /**
     * Stores the flag only, so a caller must notify and report the change itself; setDeleteMode
     * does all of that.
     */
    fun updateDeleteMode(deleteMode: Boolean) {
        this.deleteMode = deleteMode
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: androidx.recyclerview.widget.RecyclerView.ViewHolder? = null
        // Only type 4 is inflated here; every other view type falls back to the base adapter.
        if (4 == viewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.offers_myoffers_header_item, parent, false)
            holder = HeaderViewHolder(view, onMarketClick)
        } else {
            holder = super.onCreateViewHolder(parent, viewType)
        }

        return holder!!
    }
}
