/*
 * Draws one bid or ask row from an order book item: the amount, the rate, and a progress bar
 * filled to the item's percentage. bind copies the item's fields into a private Data value, writes
 * them into the row's views, and then sets the colours by side. Since RecyclerView reuses rows,
 * every bind sets each style both ways, bold or normal, bid or ask colours, so nothing from an
 * earlier item remains. The adapter calls bind and then setOnItemClickListener for each row.
 */
package orderbook2

import android.graphics.Typeface
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ViewIds
import net.ixmedor.bitcoin.R

class OrderBookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Bids get the bid progress drawable and a mint rate; bindAskColors uses the ask drawable and
     * pinky red, so the two sides differ by colour alone.
     */
    private fun bindBidColors() {
        itemView.findViewById<ProgressBar>(ViewIds.progressBar).progressDrawable = itemView.context.getDrawable(R.drawable.progressbar_bid)
        itemView.findViewById<TextView>(ViewIds.rateTextView).setTextColor(ContextCompat.getColor(itemView.context, R.color.mint))

    }

    private fun bindAskColors() {
        itemView.findViewById<ProgressBar>(ViewIds.progressBar).progressDrawable = itemView.context.getDrawable(R.drawable.progressbar_ask)
        itemView.findViewById<TextView>(ViewIds.rateTextView).setTextColor(ContextCompat.getColor(itemView.context, R.color.pinkyRed))
    }

    private fun bindColors(isBid: Boolean) {
        if (isBid) {
            bindBidColors()
        } else {
            bindAskColors()
        }
    }

    /**
     * Rows for the user's own offers get a bold amount, other rows a normal one.
     */
    private fun getTypefaceStyle(isOwnOffer: Boolean): Int {
        return if (isOwnOffer) Typeface.BOLD else Typeface.NORMAL
    }

    private fun getColorResource(isOwnOffer: Boolean): Int {
        return if (isOwnOffer) R.color.white else R.color.lightGrey
    }

    /**
     * isBid must match the item's class, because the item is cast to Bid or Ask, and a mismatch
     * throws ClassCastException.
     */
    fun bind(orderBookItem: OrderBookListItem, isBid: Boolean) {
        val data = if (isBid) {
            Data(
                    isOwnOffer = (orderBookItem as OrderBookListItem.Bid).ownOffer,
                    formattedRate = orderBookItem.formattedRate,
                    formattedAmount = orderBookItem.formattedAmount,
                    percentage = orderBookItem.percentage
            )
        } else {
            Data(
                    isOwnOffer = (orderBookItem as OrderBookListItem.Ask).ownOffer,
                    formattedRate = orderBookItem.formattedRate,
                    formattedAmount = orderBookItem.formattedAmount,
                    percentage = orderBookItem.percentage
            )
        }
        itemView.findViewById<TextView>(ViewIds.amountTextView).run {
            text = data.formattedAmount
            // Passing the current typeface changes only the style, so the font family set by the
            // layout is kept.
            setTypeface(typeface, getTypefaceStyle(data.isOwnOffer))
            setTextColor(ContextCompat.getColor(itemView.context, getColorResource(data.isOwnOffer)))
        }
        itemView.findViewById<TextView>(ViewIds.rateTextView).text = data.formattedRate
        // ProgressBar clamps the value to its range, so a percentage outside it shows as an empty
        // or full bar.
        itemView.findViewById<ProgressBar>(ViewIds.progressBar).progress = data.percentage
        bindColors(isBid)
    }

    fun setOnItemClickListener(listener: View.OnClickListener) {
        itemView.setOnClickListener(listener)
    }

    /**
     * Lets one code path fill the views whichever of Bid or Ask was given.
     */
    private data class Data(val isOwnOffer: Boolean, val formattedRate: String, val formattedAmount: String, val percentage: Int)
}
