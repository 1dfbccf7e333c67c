/*
 * Fills one offer row with quantity, formatted total and a value column picked by DisplayMode, and
 * colors the price by the offer's baseCurrency. PERCENTAGE mode also shows the percent text. The
 * adapter passes its delete-mode flag as selected. When it is true, the radio button mirrors the
 * offer's isSelected and a tap calls rowOnClick. Otherwise only a long press is active, and it
 * calls rowOnLongPress.
 */
package app.offers.list

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.display.DisplayMode
import net.ixmedor.bitcoin.R
import offer.Offer

class OfferViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

    @ColorRes
    private fun colorFor(s: String?): Int {
        // Only the exact string "Sell" gets pinkyRed; any other value, null included, gets mint.
        return if (s == "Sell") R.color.pinkyRed else R.color.mint
    }

    private fun valueFor(item: Offer, mode: DisplayMode): String {
        // The when has no else branch, so a new DisplayMode value will not compile until it is
        // mapped here.
        return when (mode) {
            DisplayMode.DATE -> item.timeText
            DisplayMode.VALUE -> item.total
            DisplayMode.PERCENTAGE -> item.amount
        }
    }

    private fun bindItem(item: Offer, mode: DisplayMode, selected: Boolean, rowOnClick: () -> Unit, rowOnLongPress: () -> Unit) {
        itemView.findViewById<TextView>(R.id.offers_myoffers_item_textView_quantity).text = item.quantity
        itemView.findViewById<TextView>(R.id.offers_myoffers_item_textView_price).text = item.formattedTotal
        itemView.findViewById<TextView>(R.id.offers_myoffers_item_textView_value).text = valueFor(item, mode)
        bindColor(item.baseCurrency)
        // The percent view is GONE in the other modes, so it takes no space in the row.
        if (mode == DisplayMode.PERCENTAGE) {
            itemView.findViewById<TextView>(R.id.offers_myoffers_item_textView_percent).text = item.totalText
            itemView.findViewById<TextView>(R.id.offers_myoffers_item_textView_percent).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.offers_myoffers_item_textView_percent).visibility = View.GONE
        }
        // Both listeners are set or cleared on every bind because holders are recycled. In delete
        // mode the long press is removed, and outside it the tap is removed.
        if (selected) {
            itemView.findViewById<RadioButton>(R.id.offers_myoffers_item_radioButton).visibility = View.VISIBLE
            itemView.setOnClickListener { rowOnClick() }
            itemView.findViewById<RadioButton>(R.id.offers_myoffers_item_radioButton).isChecked = item.isSelected
            itemView.setOnLongClickListener(null)
        } else {
            itemView.setOnClickListener(null)
            itemView.setOnLongClickListener {
                rowOnLongPress()
                // Returning true consumes the long press, so no click follows it.
                true
            }
            // INVISIBLE keeps the radio button's space, so the row layout does not shift when
            // delete mode changes.
            itemView.findViewById<RadioButton>(R.id.offers_myoffers_item_radioButton).visibility = View.INVISIBLE
        }
    }

    private fun bindColor(s: String?) {
        itemView.findViewById<TextView>(R.id.offers_myoffers_item_textView_price).setTextColor(ContextCompat.getColor(itemView.context, colorFor(s)))
    }

    fun bind(item: Offer, listMode: DisplayMode, selected: Boolean, rowOnClick: () -> Unit, rowOnLongPress: () -> Unit) {
        bindItem(item, listMode, selected, rowOnClick, rowOnLongPress)
    }
}
