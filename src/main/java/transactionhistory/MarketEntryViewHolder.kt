/*
 * Binds a market section header row from a CurrencyPairItem: the icon, the slash-separated symbol,
 * and a header click that passes the pair to the supplied callback.
 */
package transactionhistory

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.market.ui.CurrencyPair
import net.ixmedor.bitcoin.utils.marketIconlayout.MarketIconLayout
import orders.CurrencyPairItem
import app.resources2.ViewIds

class MarketEntryViewHolder(
    itemView: View,
    private val onMarketClick: (CurrencyPair) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    private fun notifyMarketClick(entryModel: CurrencyPairItem, view: View) {
        onMarketClick(entryModel.currencyPair)
    }

    /**
     * The click listener is replaced on every bind, so a recycled holder reports the pair of the
     * item it now shows, not an earlier one.
     */
    fun bind(entryModel: CurrencyPairItem) {
        itemView.findViewById<MarketIconLayout>(ViewIds.marketIcon).setCurrencyPair(entryModel.currencyPair)
        itemView.findViewById<TextView>(ViewIds.marketName).text = entryModel.currencyPair.slashSymbol
        itemView.findViewById<LinearLayout>(ViewIds.marketHeader).setOnClickListener(
            { view -> notifyMarketClick(entryModel, view) }
        )
    }
}
