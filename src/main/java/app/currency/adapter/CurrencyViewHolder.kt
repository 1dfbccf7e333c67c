/*
 * Fills one currency row of a RecyclerView. bind sets the code text, loads the icon for that code,
 * attaches the click handler and shows or hides the selection mark. The constructor supplies the
 * callback, which receives the bound item.
 */
package app.currency.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ParamCallback
import app.resources2.ViewIds
import app.settings2.loadCurrencyIcon
import currency2.CurrencyItem

class CurrencyViewHolder(
    itemView: View,
    private val onCurrencyItemClicked: (CurrencyItem.Currency) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Must run for each rebind, since a recycled view keeps the previous item's text, listener and
     * selection visibility.
     */
    fun bind(item: CurrencyItem.Currency) {
        bindTitle(item)
        bindIcon(item)
        bindClickListener(item)
        bindSelection(item)
    }

    private fun bindIcon(item: CurrencyItem.Currency) {
        val currencyIcon = itemView.findViewById<ImageView>(ViewIds.currencyIconImageView)
        loadCurrencyIcon(currencyIcon, item.currencyCode)
    }

    private fun bindTitle(item: CurrencyItem.Currency) {
        itemView.findViewById<TextView>(ViewIds.currencyCodeTextView).text = item.currencyCode
    }

    private fun bindClickListener(item: CurrencyItem.Currency) {
        // The listener passes the item captured at bind time, so a click reports the row's current
        // item.
        itemView.setOnClickListener { onItemClicked(item, it) }
    }

    private fun onItemClicked(
        item: CurrencyItem.Currency,
        view: View
    ) {
        onCurrencyItemClicked(item)
    }

    private fun bindSelection(item: CurrencyItem.Currency) {
        val selectedItemIcon = itemView.findViewById<ImageView>(ViewIds.selectionStateImageView)
        // GONE rather than INVISIBLE, so unselected rows reserve no space for the mark.
        selectedItemIcon.visibility = if (item.selected) View.VISIBLE else View.GONE
    }

}
