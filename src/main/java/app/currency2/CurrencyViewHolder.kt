package app.currency2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.math.RoundingMode
import androidx.recyclerview.widget.RecyclerView
import cantor2.CantorSelectionBalance
import app.resources2.ViewIds
import app.settings2.loadCurrencyIcon

class CurrencyViewHolder(
    itemView: View,
    private val onCurrencyClick: (String) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Only the balance id is passed on. The view argument is not used.
     */
    private fun handleCurrencyClick(item: CantorSelectionBalance, view: View) {
        onCurrencyClick(item.balance.id)
    }

    fun bind(item: CantorSelectionBalance) {
        val currencyInfo = item.balance.currency
        loadCurrencyIcon(
            itemView.findViewById<ImageView>(ViewIds.ivCurrencyIcon),
            currencyInfo.currencyCode
        )
        itemView.findViewById<TextView>(ViewIds.tvCurrencyCode).text = currencyInfo.currencyCode
        itemView.findViewById<TextView>(ViewIds.tvCurrencyName).text = item.balance.name
        // The amount is shown at the currency's configured number of decimals. Any further decimals
        // are cut off, so the shown balance never exceeds the real one.
        itemView.findViewById<TextView>(ViewIds.tvCurrencyAmount).text =
            item.balance.amount.setScale(currencyInfo.numberOfDecimalPlaces, RoundingMode.DOWN).toPlainString()

        itemView.findViewById<ImageView>(ViewIds.ivSelected).run {
            visibility = if (item.selected) View.VISIBLE else View.GONE
        }

        // The listener is replaced on every bind, so a recycled row reports the item it currently
        // shows.
        itemView.setOnClickListener { handleCurrencyClick(item, it) }
    }
}
