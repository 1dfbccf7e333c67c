/*
 * Shows currencies in a recycler list diffed by CurrencyDiffCallback. Each currency item gets view
 * type 0, whose row is inflated from the currency layout and bound to a holder carrying the click
 * callback.
 */
package galvetor

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.currency.adapter.CurrencyViewHolder
import currency2.CurrencyItem
import net.ixmedor.bitcoin.R

class CurrencyListAdapter(
  private val onCurrencyItemClicked: (CurrencyItem.Currency) -> Unit
) : ListAdapter<CurrencyItem, RecyclerView.ViewHolder>(CurrencyDiffCallback) {

  override fun getItemViewType(position: Int) = when (getItem(position)) {
    is CurrencyItem.Currency -> 0
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val item = getItem(position)
    when (holder) {
      is CurrencyViewHolder -> holder.bind(item as CurrencyItem.Currency)
      else                  -> throw IllegalStateException("not implemented")
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    // Only type 0 is created, and any other type throws before a holder is built.
    val view = when (viewType) {
      0    -> inflater.inflate(R.layout.currencies_currency_item, parent, false)
      else -> throw IllegalStateException("not implemented")
    }
    return when (viewType) {
      0    -> CurrencyViewHolder(view, onCurrencyItemClicked)
      else -> throw IllegalStateException("not implemented")
    }
  }

  companion object
}
