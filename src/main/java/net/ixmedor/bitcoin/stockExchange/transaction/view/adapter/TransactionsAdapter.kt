/*
 * A RecyclerView adapter that shows a header row followed by transaction rows, or no rows at all
 * when the list is empty. Every view type is inflated from the same finished_transaction_item_row
 * layout. Binding dispatches on each item's viewType and passes the adapter's currency pair along.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dl.HeaderItem
import net.ixmedor.bitcoin.R
import app.market.ui.CurrencyPair
import app.error2.ListItem
import app.error2.TransactionRow

internal class TransactionsAdapter(transactions: List<TransactionRow>, private val currencyPair: CurrencyPair) : RecyclerView.Adapter<OfferCreatedTransactionViewHolder>() {

    private val items = arrayListOf<ListItem>()

    /**
     * The header is added only when there are transactions, so an empty list gives zero items
     * instead of a lone header.
     */
    init {
        if (transactions.isNotEmpty()) {
            items.add(HeaderItem())
            items.addAll(transactions)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferCreatedTransactionViewHolder {
        return OfferCreatedTransactionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.finished_transaction_item_row, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun onBindViewHolder(holder: OfferCreatedTransactionViewHolder, position: Int) {
        // Type 1 is bound as a TransactionRow with its data. Type 2 receives only the currency
        // pair. Any other type leaves the holder unbound.
        when (getItemViewType(position)) {
            1 -> holder.bindOfferRow(items[position] as TransactionRow, currencyPair)
            2 -> holder.bindTransaction(currencyPair)
        }
    }

}
