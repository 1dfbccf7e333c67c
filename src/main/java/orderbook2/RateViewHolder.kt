/*
 * Fills the rate row: the market rate with its change type goes into a MarketRateChangeTextView,
 * and the bids-and-asks difference goes into a text view.
 */
package orderbook2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ViewIds
import net.ixmedor.bitcoin.view.MarketRateChangeTextView

class RateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(rate: OrderBookListItem.Rate) {
        // The change type and the formatted rate are handed over together, and the view decides
        // how to show them.
        itemView.findViewById<MarketRateChangeTextView>(ViewIds.marketRateTextView).run {
            setChange(rate.rateChangeType, rate.formattedMarketRate)
        }
        itemView.findViewById<TextView>(ViewIds.bidsAndAsksDifferenceTextView).text = rate.formattedBidsAndAsksDifference
    }
}
