/*
 * Feeds a RecyclerView whose rows mix currency headers and market tabs, and keeps one market row
 * marked as selected. The caller passes the whole list through setItems, and each row's view type
 * picks both the layout and the binder. Tapping a market row first reports its tab to
 * onItemSelected and then moves the indicator. selectedIndex and previousIndex are shared by
 * binding and selection, and selectedCurrency decides which rows show a dash instead of their
 * label.
 */
package app.alsafen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.market.tab.MarketTab
import app.recycler.ListItem
import app.resources2.ViewIds
import app.settings2.loadCurrencyIcon
import net.ixmedor.bitcoin.R

class AlsaFenAdapter(
    defaultCurrency: String,
    private val onItemSelected: (MarketTab) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<ListItem> = emptyList()
    /**
     * Rows whose currency name equals this show "-" as their market label. setDefaultCurrency
     * changes it without notifying, so rows pick up the change only when they are next bound.
     */
    private var selectedCurrency: String = defaultCurrency
    /**
     * Position in items of the selected tab, or -1 when nothing is selected or indexOf found no
     * equal tab. bindMarketItem compares each position against it.
     */
    private var selectedIndex = -1
    /**
     * Kept so the row that loses the selection can be rebound with its indicator hidden.
     */
    private var previousIndex = -1

    override fun getItemCount() = items.size

    // view type 0 is a market item, 1 is the currency header
    override fun getItemViewType(position: Int) = items[position].getViewType()

    /**
     * Headers and market rows are told apart only by view type, and any other type leaves the
     * holder untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (getItemViewType(position)) {
        0 -> bindMarketItem(position, holder)
        1 -> bindCurrencyItem(position, holder)
        else -> {
        }
    }

    /**
     * Only view type 1 gets the header layout; every other type, 0 included, gets the market item
     * layout, so the holder class matches the cast in each binder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 1) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.select_market_spinner_header, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.select_market_spinner_item, parent, false)
            ItemViewHolder(view)
        }

    private fun bindCurrencyItem(position: Int, holder: RecyclerView.ViewHolder) {
        // Assumes any item reporting view type 1 is a CurrencyHeaderItem; another class returning
        // 1 would fail this cast with ClassCastException.
        val currencyItem = items[position] as CurrencyHeaderItem
        val headerViewHolder = holder as HeaderViewHolder
        headerViewHolder.bind(currencyItem.defaultCurrencyName)
    }

    private fun bindMarketItem(position: Int, holder: RecyclerView.ViewHolder) {
        val marketTab = items[position] as MarketTab

        val itemViewHolder = holder as ItemViewHolder
        itemViewHolder.bind(marketTab)
        // Set on every bind because holders are recycled, and a holder that last showed the
        // indicator for another row would otherwise keep it.
        itemViewHolder.setSelectedIndicatorVisible(position == selectedIndex)

        // The listener is replaced on each bind so it captures this row's tab rather than the tab
        // the recycled holder showed before.
        holder.itemView.setOnClickListener { view -> onMarketClicked(marketTab, view) }
    }

    private fun onMarketClicked(marketTab: MarketTab, view: View?) {
        // The caller is told first, and the indicator moves afterwards.
        onItemSelected(marketTab)
        selectTab(marketTab)
    }

    /**
     * With selectedIndex 2 and a tap on the tab at row 5, previousIndex becomes 2 and
     * selectedIndex becomes 5, and rows 2 and 5 are rebound. Selecting the tab that is already
     * selected changes nothing.
     */
    private fun updateSelection(marketTab: MarketTab) {
        val tabPosition = items.indexOf(marketTab)
        if (selectedIndex != tabPosition) {
            previousIndex = selectedIndex
            selectedIndex = tabPosition
            notifyItemChanged(previousIndex)
            notifyItemChanged(selectedIndex)
        }
    }

    /**
     * The selection is looked up in the new list, so the indicator lands on the tab's new row.
     * notifyDataSetChanged then redraws every row anyway.
     */
    fun setItems(items: List<ListItem>, selectedTab: MarketTab?) {
        this.items = items
        if (selectedTab != null) {
            updateSelection(selectedTab)
        }
        notifyDataSetChanged()
    }

    fun setDefaultCurrency(currencyName: String) {
        selectedCurrency = currencyName
    }

    fun selectTab(selectedTab: MarketTab) {
        updateSelection(selectedTab)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(data: MarketTab) {
            // With a null currency only the market label below is written, and the icon, name and
            // type views keep whatever they already held.
            if (data.currency != null) {
                // CRYPTO FIAT icon
                itemView.findViewById<ImageView>(ViewIds.currencyIconImageView)
                    .loadCurrencyIcon(data.currency.name)

                // CRYPTO name
                itemView.findViewById<TextView>(ViewIds.currencyNameTextView).text = data.currency.name

                // CRYPTO FIAT label
                itemView.findViewById<TextView>(ViewIds.currencyTypeTextView).text =
                    data.currency.currencyType
            }

            // Market label, or a dash for the default currency
            itemView.findViewById<TextView>(ViewIds.marketLabelTextView).text =
                if (data.currency != null && data.currency.name == selectedCurrency) {
                    "-"
                } else {
                    data.label
                }
        }

        /**
         * INVISIBLE rather than GONE keeps the indicator's space, so rows line up whether or not
         * they are selected.
         */
        fun setSelectedIndicatorVisible(selected: Boolean) {
            itemView.findViewById<ImageView>(ViewIds.selectedIndicatorImageView).visibility =
                if (selected) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
        }

    }

    companion object

    /**
     * Binds the header text from CurrencyHeaderItem.defaultCurrencyName.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(currencyName: String) {
            itemView.findViewById<TextView>(ViewIds.headerCurrencyTextView).text = currencyName
        }
    }

}
