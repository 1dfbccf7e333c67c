/*
 * Lets the list differ match card items by id and compare their contents by equality.
 */
package cardlist

import androidx.recyclerview.widget.DiffUtil
import app.cards.model.Card

class CardDiffCallback : DiffUtil.ItemCallback<Card>() {

  override fun areItemsTheSame(oldItem: Card, newItem: Card) = oldItem is Card.CardItem &&
    newItem is Card.CardItem && oldItem.id == newItem.id

  override fun areContentsTheSame(oldItem: Card, newItem: Card) = oldItem is Card.CardItem &&
    newItem is Card.CardItem && oldItem == newItem

  /**
   * A non-null payload makes changed rows rebind in place.
   */
  override fun getChangePayload(oldItem: Card, newItem: Card) = Unit
}
