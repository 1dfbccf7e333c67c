/*
 * Shows an order book as a RecyclerView list of header, bid, ask and rate rows, using
 * OrderBookDiffCallback to work out which rows changed when a new list is submitted. Each item's
 * kind is turned into a ViewType, whose ordinal goes to RecyclerView as the view type.
 * onCreateViewHolder maps that number back to pick a layout and holder class. onBindViewHolder
 * then casts the holder to the class that matches the item's kind. Clicks on bid and ask rows pass
 * that row's OrderbookData to the onOrderBookClicked callback given to the constructor.
 */
package orderbook2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import net.ixmedor.bitcoin.R
import app.trade2.OrderbookData

class OrderBookAdapter(private val onOrderBookClicked: (OrderbookData) -> Unit)
    : ListAdapter<OrderBookListItem, RecyclerView.ViewHolder>(OrderBookDiffCallback()) {

    /**
     * The ordinal is the integer view type, so it only has to agree with fromOrdinal below;
     * reordering the enum changes the numbers but keeps both sides in step.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is OrderBookListItem.Header -> ViewType.HEADER
        is OrderBookListItem.Bid -> ViewType.BID
        is OrderBookListItem.Ask -> ViewType.ASK
        is OrderBookListItem.Rate -> ViewType.RATE
    }.ordinal

    /**
     * The casts are safe only because onCreateViewHolder made the holder from the same item's view
     * type, for example a Bid at position 3 gets an OrderBookViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is OrderBookListItem.Bid -> (holder as OrderBookViewHolder).run {
                bind(item, isBid = true)
                // The listener is set again on every bind, so a recycled row reports the item it
                // shows now and not the one it showed before.
                setOnItemClickListener { onBidClicked(item, it) }
            }
            is OrderBookListItem.Ask -> (holder as OrderBookViewHolder).run {
                bind(item, isBid = false)
                setOnItemClickListener { onAskClicked(item, it) }
            }
            is OrderBookListItem.Rate -> (holder as RateViewHolder).bind(item)
            is OrderBookListItem.Header -> Unit // no-op
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Bid and Ask inflate the same layout but keep separate view types, so RecyclerView only
        // reuses a row for an item of the same kind.
        return when (ViewType.fromOrdinal(viewType)) {
            ViewType.HEADER -> {
                val view = layoutInflater.inflate(R.layout.view_orderbook_header, parent, false)
                HeaderViewHolder(view)
            }
            ViewType.BID -> {
                val view = layoutInflater.inflate(R.layout.orderbook_item, parent, false)
                OrderBookViewHolder(view)
            }
            ViewType.ASK -> {
                val view = layoutInflater.inflate(R.layout.orderbook_item, parent, false)
                OrderBookViewHolder(view)
            }
            ViewType.RATE -> {
                val view = layoutInflater.inflate(R.layout.view_orderbook_rate_item, parent, false)
                RateViewHolder(view)
            }
        }
    }

    private enum class ViewType {
        HEADER, BID, ASK, RATE;

        companion object {
            /**
             * first throws NoSuchElementException if the number matches no constant, for example 4
             * with the four constants here.
             */
            fun fromOrdinal(ordinal: Int) = values().first { it.ordinal == ordinal }
        }
    }

    /**
     * Only the orderbook payload reaches the callback; the clicked view is not passed on.
     */
    private fun onBidClicked(bid: OrderBookListItem.Bid, view: View) {
        onOrderBookClicked(bid.orderbook)
    }

    private fun onAskClicked(ask: OrderBookListItem.Ask, view: View) {
        onOrderBookClicked(ask.orderbook)
    }
}
