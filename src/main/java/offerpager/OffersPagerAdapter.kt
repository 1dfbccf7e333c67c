/*
 * Shows a mixed list of ListItem rows: Offer items in TransactionsMyOffersViewHolder, StopOffer
 * items in StopOfferViewHolder, and every other item as a plain TextView header. getItemViewType
 * maps each item to 0, 1 or 2. onCreateViewHolder builds the holder for that number, and
 * onBindViewHolder casts the holder back by the item's type, so all three must keep the same
 * mapping. The caller sets the result callback and replaces the whole list at once; nothing is
 * diffed.
 */
package offerpager

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.offers.ui.ResultCallback
import app.recycler.ListItem
import marker.MarkerOffer
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.stockExchange.transaction.slidingViewAdapters.TransactionsMyOffersViewHolder
import offer.Offer
import offers.stop.ListMode
import offers.stop.StopOffer
import offers.stop.StopOfferViewHolder

/**
 * The pair screen's list of the user's own offers: open offers (deleted through the result
 * callback once OfferActionDialog confirms), stop offers (a long press cancels one) and the group
 * headers, whose tap changes the sort order.
 */
class OffersPagerAdapter(
    private val onStopOffer: (StopOffer) -> Unit,
    private val onHeaderClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<ListItem>()
    /**
     * Read at bind time, so only rows bound after setResultCallback get it; rows bound earlier
     * keep what they were given then, which may be null.
     */
    private var resultCallback: ResultCallback? = null

    fun setResultCallback(callback: ResultCallback) {
        resultCallback = callback
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list show
     * only after another call; the full refresh rebinds every row.
     */
    fun replaceItems(list: List<ListItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun reset() = replaceItems(emptyList())

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = when (items[position]) {
        is Offer -> 0
        is StopOffer -> 1
        else -> 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> TransactionsMyOffersViewHolder(inflater.inflate(R.layout.transactions_my_offers_item, parent, false))
            1 -> StopOfferViewHolder(inflater.inflate(R.layout.offers_stopoffers_item, parent, false))
            else -> object : RecyclerView.ViewHolder(TextView(parent.context)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is Offer -> (holder as TransactionsMyOffersViewHolder).run {
                setDeleteListener(resultCallback)
                bind(item)
            }
            is StopOffer -> (holder as StopOfferViewHolder).bind(item, ListMode.RATE, false, {}, { onStopOffer(item) })
            else -> (holder.itemView as TextView).run {
                // A marker heads its section (22 the stop offers) and shows the rate sort it was given.
                val marker = item as? MarkerOffer
                setText(if (marker?.type == 22) R.string.market_offers_screen_stop_offers else R.string.page_my_ads)
                // Sets the end-edge sort arrow: up for ascending, down for descending, and none
                // when the item isn't a MarkerOffer (marker is then null) or has no direction.
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, when (marker?.direction) {
                    MarkerOffer.SortDirection.RATE_ASCENDING -> R.drawable.ic_sort_arrow_up
                    MarkerOffer.SortDirection.RATE_DESCENDING -> R.drawable.ic_sort_arrow_down
                    null -> 0
                }, 0)
                setOnClickListener { onHeaderClick() }
            }
        }
    }
}
