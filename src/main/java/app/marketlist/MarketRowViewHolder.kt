/*
 * Exposes the views of one market list row through MarketItemView, so shared presentation code can
 * fill the row without knowing its layout. Every child view is looked up once, when the holder is
 * built. This layout always reports isCompact as false.
 */
package app.marketlist

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ViewIds
import net.ixmedor.bitcoin.view.MarketRateChangeTextView
import ui.market.list.MarketItemView

class MarketRowViewHolder(
        itemView: View
) : RecyclerView.ViewHolder(itemView), MarketItemView {

    private val favCheckbox: CheckBox = itemView.findViewById(ViewIds.favCheckbox)

    override val iconView: ImageView = itemView.findViewById(ViewIds.currencyIcon)
    override val currencyNameView: TextView = itemView.findViewById(ViewIds.currencyTextView)
    override val priceView: TextView = itemView.findViewById(ViewIds.priceTextView)
    override val rateChangeView: MarketRateChangeTextView = itemView.findViewById(ViewIds.changeTextView)
    override val isCompact: Boolean = false
    override val backgroundView: FrameLayout = itemView.findViewById(ViewIds.fanTokenBackgroundOverlay)

    /**
     * Gives the interface the same root view that was passed to the RecyclerView.ViewHolder
     * constructor.
     */
    override val itemView2: View = itemView
    /**
     * This is the same CheckBox instance as favCheckbox, not a second lookup.
     */
    override val favoriteCheckBox: CheckBox = favCheckbox
}
