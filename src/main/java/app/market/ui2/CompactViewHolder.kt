/*
 * Binds one market ticker into a compact list row for a RecyclerView. The child views are looked
 * up once at construction and exposed through the MarketItemView properties, and that interface's
 * bindItem does the shared binding. This holder then adds the volume text and toggles a
 * placeholder icon for a missing rate change, while refresh hides the volume view.
 */
package app.market.ui2

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import net.ixmedor.bitcoin.view.MarketRateChangeTextView

import app.market.ui.TickerItem

import app.resources2.ViewIds

import ui.market.list.MarketItemView
import ui.market.list.Refreshable

class CompactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), MarketItemView, Refreshable {

    private val favCheckbox: CheckBox = itemView.findViewById(ViewIds.favCheckbox)
    private val currencyIcon: ImageView = itemView.findViewById(ViewIds.currencyIcon)
    private val currencyText: TextView = itemView.findViewById(ViewIds.currencyTextView)
    private val priceText: TextView = itemView.findViewById(ViewIds.priceTextView)
    private val changeText: MarketRateChangeTextView = itemView.findViewById(ViewIds.changeTextView)
    private val parentLayout: ConstraintLayout = itemView.findViewById(ViewIds.parentLayout)

    /**
     * Always true, so isCompact reports true for every holder of this type.
     */
    private val selectable: Boolean = true

    override val isCompact: Boolean
        get() = selectable
    override val favoriteCheckBox: CheckBox
        get() {
            return favCheckbox
        }
    override val priceView: TextView
        get() {
            return priceText
        }
    override val iconView: ImageView
        get() {
            return currencyIcon
        }
    override val backgroundView: View
        get() {
            return parentLayout
        }
    override val currencyNameView: TextView
        get() {
            return currencyText
        }
    override val rateChangeView: MarketRateChangeTextView
        get() {
            return changeText
        }
    override val itemView2: View
        get() {
            return itemView
        }

    /**
     * Runs the shared MarketItemView binding first; the extra views are then looked up on each
     * bind rather than cached.
     */
    override fun bindItem(market: TickerItem, highlight: Boolean, i: Int) {
        super.bindItem(market, highlight, i)
        val volumeView = itemView.findViewById<TextView>(ViewIds.volumeTextView)
        volumeView.text = market.formattedVolume
        // Index 0 selects the 24-hour change text; any other index requires rateChangeText to be
        // non-null, since !! throws otherwise.
        val changeText = if (i == 0) market.rateChange24Text else market.rateChangeText!!
        updateChangeIcon(changeText)
    }

    // Shows the placeholder icon and clears the change view when there is no rate change to display.
    private fun updateChangeIcon(rate: String?) {
        // A single dash counts as no change, the same as null or empty text.
        if (rate.isNullOrEmpty() || rate == "-") {
            itemView.findViewById<ImageView>(ViewIds.emptyChangeIcon).visibility = View.VISIBLE
            itemView.findViewById<MarketRateChangeTextView>(ViewIds.changeTextView).clear()
        } else {
            // With a change to show, only the icon is hidden; the change view keeps what the
            // shared binding set.
            itemView.findViewById<ImageView>(ViewIds.emptyChangeIcon).visibility = View.GONE
        }
    }

    override fun refresh() {
        val volumeView = itemView.findViewById<TextView>(ViewIds.volumeTextView)
        volumeView.visibility = View.GONE
    }

    companion object

}
