/*
 * Header row of the market list that shows the price/volume, currency and change column titles
 * with a sort indicator. Its sort state lives in sortingType. bind replaces that value, moves the
 * indicator to the header matching the new order, then rewrites the price title and the change
 * label. The price title joins the price and volume strings and greys out whichever half is not
 * sorted on, so rate sorts dim the volume part and volume sorts dim the price part.
 */
package ui.market.list

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.recycler.SortHeaderHolder
import app.resources2.ViewIds
import net.ixmedor.bitcoin.R

class MarketHeaderViewHolder(itemView: View, sortingType: String) :
    SortHeaderHolder(itemView) {

    val priceHeaderView: View
    val changeHeaderView: View
    val currencyHeaderView: View
    var sortingType: String
        private set
    private val headerTitle: Spannable

    init {
        this.sortingType = sortingType
        // The title is built from the sort order given here; each bind rebuilds it for the
        // current sort order.
        headerTitle = buildHeaderTitle()
        priceHeaderView = itemView.findViewById<TextView>(ViewIds.priceHeaderTextView)
        currencyHeaderView = itemView.findViewById<TextView>(ViewIds.currencyHeaderTextView)
        changeHeaderView = itemView.findViewById<TextView>(ViewIds.changeHeaderTextView)
    }

    private fun buildHeaderTitle(): Spannable {
        val priceText: String = itemView.context.getString(R.string.price)
        val changeText: String = itemView.context.getString(R.string.volume)
        val headerTitle = SpannableString("$priceText/ $changeText")
        if (isRateSort()) {
            // The span covers the volume text plus the two characters before it. With "Price/
            // Volume" (13 chars) it runs from 13-6-2=5 to 13, which greys "/ Volume".
            headerTitle.setSpan(
                createInactiveColorSpan(),
                headerTitle.length - changeText.length - 2,
                headerTitle.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else if (isVolumeSort()) {
            // This is the mirror case: the span runs from 0 to the price length plus 2, so "Price/
            // " (0 to 7) is dimmed and only the volume part keeps the normal color.
            headerTitle.setSpan(
                createInactiveColorSpan(),
                0,
                priceText.length + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Any other sort order returns the title with no span, so both halves keep the view's
        // normal color.
        return headerTitle
    }

    private fun createInactiveColorSpan(): ForegroundColorSpan {
        return ForegroundColorSpan(
            ContextCompat.getColor(
                (itemView.findViewById<View>(ViewIds.priceHeaderTextView) as TextView).getContext(),
                R.color.inactiveTextColor
            )
        )
    }

    /**
     * The change header's label is picked by spanCount: 0 gets one string and any other value gets
     * the other.
     */
    @StringRes
    private fun getSortLabelRes(spanCount: Int): Int {
        return if (spanCount == 0) {
            2131951763
        } else {
            2131952200
        }
    }

    private fun isCurrencySort(): Boolean {
        return ("currency_name_asc" == sortingType
                || "currency_name_desc" == sortingType)
    }

    private fun isRateChangeSort(): Boolean {
        return ("rate_change_asc" == sortingType
                || "rate_change_desc" == sortingType)
    }

    private fun isRateSort(): Boolean {
        return ("rate_asc" == sortingType
                || "rate_desc" == sortingType)
    }

    private fun isVolumeSort(): Boolean {
        return ("volume_asc" == sortingType
                || "volume_desc" == sortingType)
    }

    /**
     * Rate and volume sorts both map to the price column, whose title covers both figures.
     */
    private fun isPriceSort(): Boolean {
        return if (isRateSort()) {
            true
        } else isVolumeSort()
    }

    /**
     * Only the four _asc values are ascending; any other string, including unknown ones, reads as
     * descending.
     */
    override fun isAscending(): Boolean {
        return ("rate_asc" == sortingType
                || "volume_asc" == sortingType
                || "currency_name_asc" == sortingType
                || "rate_change_asc" == sortingType)
    }

    /**
     * Unknown sorting types fall back to the price header, so the indicator always lands on a
     * column.
     */
    fun getActiveHeaderView(): TextView {
        val activeHeaderView: TextView
        if (isPriceSort()) {
            activeHeaderView = itemView.findViewById<View>(ViewIds.priceHeaderTextView) as TextView
        } else if (isCurrencySort()) {
            activeHeaderView = itemView.findViewById<View>(ViewIds.currencyHeaderTextView) as TextView
        } else if (isRateChangeSort()) {
            activeHeaderView = itemView.findViewById<View>(ViewIds.changeHeaderTextView) as TextView
        } else {
            activeHeaderView = itemView.findViewById<View>(ViewIds.priceHeaderTextView) as TextView
        }
        return activeHeaderView
    }

    private fun updateHeaders(spanCount: Int) {
        (itemView.findViewById<View>(ViewIds.priceHeaderTextView) as TextView)
            .text = buildHeaderTitle()
        (itemView.findViewById<View>(ViewIds.changeHeaderTextView) as TextView)
            .setText(
                getSortLabelRes(spanCount)
            )
    }

    fun bind(sortingType: String, spanCount: Int) {
        // The order matters here, because updateHeaders rebuilds the title from sortingType, so
        // the new value has to be stored first.
        updateSortingType(sortingType)
        updateHeaders(spanCount)
    }

    /**
     * The sort type must be stored before getActiveHeaderView runs, since that lookup reads it to
     * choose where the indicator goes.
     */
    private fun updateSortingType(sortingType: String) {
        this.sortingType = sortingType
        setSortIndicator(getActiveHeaderView())
    }

    companion object

}
