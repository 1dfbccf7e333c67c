/*
 * Binds one order row: a buy or sell trend icon, the rate and amount text, and a value column
 * whose content and color depend on the sort mode. bind stores the entry before any helper runs,
 * because every helper reads the lateinit item. Each mode branch sets the label's visibility and
 * the value color itself, because a recycled holder keeps whatever the previous mode left there.
 * Tapping the row opens a history dialog for the bound entry.
 */
package transactionhistory

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import net.ixmedor.bitcoin.R
import app.offers.ui2.OfferHistoryDialog
import orders.OrderEntry
import app.resources2.ViewIds
import transactions.SortType

class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private lateinit var item: OrderEntry

    /**
     * Resolves the theme attribute defaultTextColor to a color resource id, then loads that color;
     * if the theme lacks the attribute, the id stays 0 and the color lookup fails.
     */
    private fun getDefaultTextColor(context: Context): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.defaultTextColor, typedValue, true)
        return ContextCompat.getColor(context, typedValue.resourceId)
    }

    /**
     * The comparison is exact and case-sensitive: only "Buy" gets the increase icon, so "BUY" or
     * "Sell" get the decrease icon.
     */
    private fun getTrendIcon(): Int = if ("Buy" == item.side) {
        R.drawable.ic_history_increase
    } else {
        R.drawable.ic_history_decrease
    }

    private fun showDetailsDialog() {
        OfferHistoryDialog(itemView.context, R.style.HistoryDialogTheme, item).show()
    }

    private fun bindCommission() {
        itemView.findViewById<TextView>(ViewIds.operationLabel).visibility = View.VISIBLE
        itemView.findViewById<TextView>(ViewIds.operationLabel).text = item.orderType
        itemView.findViewById<TextView>(ViewIds.operationValue).text = item.formattedTime
        itemView.findViewById<TextView>(ViewIds.operationValue)
            .setTextColor(getDefaultTextColor(itemView.findViewById<TextView>(ViewIds.operationValue).context))
    }

    /**
     * Date mode hides the label and shows the market name in the value view with the default theme
     * color.
     */
    private fun bindDate() {
        itemView.findViewById<TextView>(ViewIds.operationLabel).visibility = View.GONE
        itemView.findViewById<TextView>(ViewIds.operationValue).text = item.marketName
        itemView.findViewById<TextView>(ViewIds.operationValue)
            .setTextColor(getDefaultTextColor(itemView.findViewById<TextView>(ViewIds.operationValue).context))
    }

    private fun bindTitle() {
        itemView.findViewById<TextView>(ViewIds.operationRate).text = item.rateText
    }

    private fun onDetailsClick(view: View?) = showDetailsDialog()

    private fun bindSubtitle() {
        itemView.findViewById<TextView>(ViewIds.operationAmount).text = item.amountText
    }

    private fun bindProfit() {
        itemView.findViewById<TextView>(ViewIds.operationLabel).visibility = View.GONE
        // tag must parse as a number: for example, "-2.5" is colored pinkyRed, "3" mint, "0" the
        // theme default, and non-numeric text throws NumberFormatException.
        val profit = item.tag.toDouble()
        when {
            profit < 0.0 -> itemView.findViewById<TextView>(ViewIds.operationValue)
                .setTextColor(ContextCompat.getColor(itemView.findViewById<TextView>(ViewIds.operationValue).context, R.color.pinkyRed))
            profit > 0.0 -> itemView.findViewById<TextView>(ViewIds.operationValue)
                .setTextColor(ContextCompat.getColor(itemView.findViewById<TextView>(ViewIds.operationValue).context, R.color.mint))
            else -> itemView.findViewById<TextView>(ViewIds.operationValue).setTextColor(
                getDefaultTextColor(itemView.findViewById<TextView>(ViewIds.operationValue).context)
            )
        }

        itemView.findViewById<TextView>(ViewIds.operationValue).text = item.tag
    }

    private fun bindByListMode(listMode: SortType) {
        // Any SortType beyond these four leaves the label and value views as a previous bind set
        // them.
        when (listMode) {
            SortType.DATE -> bindDate()
            SortType.VALUE -> bindValue()
            SortType.PROFIT -> bindProfit()
            SortType.COMISSION -> bindCommission()
            else -> {}
        }
    }

    private fun bindIcon() {
        itemView.findViewById<ImageView>(ViewIds.operationIcon)
            .setImageDrawable(ContextCompat.getDrawable(itemView.context, getTrendIcon()))
    }

    private fun bindValue() {
        itemView.findViewById<TextView>(ViewIds.operationLabel).visibility = View.VISIBLE
        itemView.findViewById<TextView>(ViewIds.operationLabel).text = "="
        itemView.findViewById<TextView>(ViewIds.operationValue).text = item.totalText
        itemView.findViewById<TextView>(ViewIds.operationValue)
            .setTextColor(getDefaultTextColor(itemView.findViewById<TextView>(ViewIds.operationValue).context))
    }

    fun bind(item: OrderEntry, listMode: SortType) {
        this.item = item
        bindIcon()
        bindByListMode(listMode)
        bindTitle()
        bindSubtitle()
        // The listener is set again on each bind, and showDetailsDialog reads item only when
        // tapped, so the dialog shows the entry bound last.
        itemView.setOnClickListener { onDetailsClick(it) }
    }

    companion object {
    }
}
