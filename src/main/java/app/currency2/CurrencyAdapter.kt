/*
 * Lists selectable currency balances, diffing list updates through CurrencyDiffCallback. Each row
 * gets its own view holder, and the click callback is passed to every holder.
 */
package app.currency2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import cantor2.CantorSelectionBalance
import net.ixmedor.bitcoin.R

class CurrencyAdapter(
    private val onCurrencyClick: (String) -> Unit
) : ListAdapter<CantorSelectionBalance, CurrencyViewHolder>(CurrencyDiffCallback) {

    override fun onBindViewHolder(holder: CurrencyViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CurrencyViewHolder {
        LayoutInflater.from(parent.context)
            .inflate(R.layout.cantor_currency_item, parent, false)
            .run { return CurrencyViewHolder(this, onCurrencyClick) }
    }

    /**
     * The layout id doubles as the view type, so there is a single row type and onCreateViewHolder
     * can ignore viewType.
     */
    override fun getItemViewType(position: Int): Int = R.layout.cantor_currency_item

}
