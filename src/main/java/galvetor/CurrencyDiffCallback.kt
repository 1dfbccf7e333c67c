/*
 * Lets the currency list differ treat two currency rows as one item when their codes match, and as
 * unchanged when they are equal.
 */
package galvetor

import androidx.recyclerview.widget.DiffUtil
import currency2.CurrencyItem

object CurrencyDiffCallback : DiffUtil.ItemCallback<CurrencyItem>() {

  override fun areItemsTheSame(oldItem: CurrencyItem, newItem: CurrencyItem) = when {
    // Any other pairing never matches, so the differ removes and reinserts it.
    oldItem is CurrencyItem.Currency && newItem is CurrencyItem.Currency -> oldItem.currencyCode == newItem.currencyCode
    else                                                                 -> false
  }

  override fun areContentsTheSame(oldItem: CurrencyItem, newItem: CurrencyItem) = when {
    oldItem is CurrencyItem.Currency && newItem is CurrencyItem.Currency -> oldItem == newItem
    else                                                                 -> false
  }

  override fun getChangePayload(oldItem: CurrencyItem, newItem: CurrencyItem) = Unit
}
