/*
 * Binds one currency-section header in the offers list: it sets the pair's icon and dash symbol,
 * shows or clears the optional label in the change view, and sends taps on the tile to the market
 * callback given by the adapter.
 */
package app.offers.list

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.market.ui.CurrencyPair
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.utils.marketIconlayout.MarketIconLayout
import net.ixmedor.bitcoin.view.MarketRateChangeTextView
import offer.CurrencyHeader

class HeaderViewHolder(itemView: View,
                       private val onMarketClick: (CurrencyPair) -> Unit)
    : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView)  {

    fun bind(sectionHeader: CurrencyHeader) {
        val currencyPair = sectionHeader.currencyPair
        itemView.findViewById<MarketIconLayout>(R.id.offers_header_tile_marketIconLayout).setCurrencyPair(currencyPair)
        itemView.findViewById<TextView>(R.id.offers_header_tile_textView_changePrice).text = currencyPair.dashSymbol

        val label = sectionHeader.label
        // A present label goes through the change view with its left drawable removed; a null
        // label clears the view, so a recycled holder does not keep another section's text.
        if (label != null) {
            itemView.findViewById<MarketRateChangeTextView>(R.id.offers_header_tile_textView_perc).setChange(1, label, false)
            itemView.findViewById<MarketRateChangeTextView>(R.id.offers_header_tile_textView_perc).clearLeftDrawable()
        } else {
            itemView.findViewById<MarketRateChangeTextView>(R.id.offers_header_tile_textView_perc).clear()
        }

        // The listener is set again on every bind so that it captures this header's pair and not
        // the pair of a row the holder showed earlier.
        itemView.findViewById<LinearLayout>(R.id.offers_header_tile_layout).setOnClickListener { onMarketClick(currencyPair) }
    }
}
