/*
 * Shows cards in a recycler list whose updates are diffed by CardDiffCallback. Every item maps to
 * view type 0, which inflates the card layout and builds a holder wired to the click callback.
 * Binding casts each item back to a card item.
 */
package cardlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.cards.CardItemViewHolder
import app.cards.model.Card
import net.ixmedor.bitcoin.R

class CardListAdapter(
  private val onCardItemClick: (Card.CardItem) -> Unit
) : ListAdapter<Card, RecyclerView.ViewHolder>(CardDiffCallback()) {

  // Refreshes the row showing the card with the given id, if present
  fun scrollToCard(cardId: String) {
    currentList.forEachIndexed { index, card ->
      if ((card as Card.CardItem).id == cardId) {
        notifyItemChanged(index)
        return
      }
    }
  }

  /**
   * Returns null rather than throwing for any other kind of card.
   */
  fun getCardItemAt(position: Int): Card.CardItem? = getItem(position) as? Card.CardItem

  override fun getItemViewType(position: Int) = when (getItem(position)) {
    is Card.CardItem -> 0
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val item = getItem(position)
    when (holder) {
      is CardItemViewHolder -> holder.bind(item as Card.CardItem)
      else                  -> throw IllegalStateException("not implemented")
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = when (viewType) {
      0    -> LayoutInflater.from(parent.context)
        .inflate(R.layout.item_card_list_card, parent, false)
      else -> throw IllegalStateException("not implemented")
    }
    return when (viewType) {
      0    -> CardItemViewHolder(view, onCardItemClick)
      else -> throw IllegalStateException("not implemented")
    }
  }

  companion object
}
