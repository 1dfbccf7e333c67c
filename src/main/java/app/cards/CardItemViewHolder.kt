/*
 * Binds one card row in a RecyclerView. It shows the last four numbers, the expiration date, a
 * colored status icon with a label, and the issuer logo. Row clicks go back to the card passed to
 * the latest bind. bind rewrites every view on each call, so a recycled row keeps nothing from the
 * card it showed before.
 */
package app.cards

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cards.model.Card
import app.resources2.ViewIds
import app.settings2.colorOf
import net.ixmedor.bitcoin.R

class CardItemViewHolder(
    itemView: View,
    private val onCardItemClick: (Card.CardItem) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    /**
     * itemContext is a getter with no backing field, so these initializers can read it even though
     * it is declared below them.
     */
    private val mintColor = itemContext.colorOf(R.color.mint)
    private val errorColor = itemContext.colorOf(R.color.errorRed)
    private val warningColor = itemContext.colorOf(R.color.warningOrange)

    private val itemContext
        get() = itemView.context

    /**
     * The view with the amount id shows the card_ending text, built from the last four numbers.
     */
    private fun bindAmount(cardItem: Card.CardItem) {
        itemView.findViewById<TextView>(ViewIds.amount).text =
            itemContext.getString(R.string.card_ending, cardItem.lastFourNumbers)
    }

    /**
     * The view with the title id shows the expiration date.
     */
    private fun bindTitle(cardItem: Card.CardItem) {
        itemView.findViewById<TextView>(ViewIds.title).text = cardItem.expirationDate
    }

    private fun bindStatus(cardItem: Card.CardItem) {
        // Each of the three statuses sets both a tint and a label. The when is exhaustive, so
        // adding a status fails to compile until both mappings cover it.
        val color = when (cardItem.status) {
            Card.CardItem.CardStatus.ACTIVE -> mintColor
            Card.CardItem.CardStatus.INACTIVE -> errorColor
            Card.CardItem.CardStatus.REGISTRATION_IN_PROGRESS -> warningColor
        }
        itemView.findViewById<ImageView>(ViewIds.statusIcon)
            .imageTintList = ColorStateList.valueOf(color)

        val statusTextRes = when (cardItem.status) {
            Card.CardItem.CardStatus.ACTIVE -> R.string.card_status_active
            Card.CardItem.CardStatus.INACTIVE -> R.string.card_status_inactive
            Card.CardItem.CardStatus.REGISTRATION_IN_PROGRESS -> R.string.card_status_registration_in_progress
        }
        itemView.findViewById<TextView>(ViewIds.statusText).text = itemContext.getString(statusTextRes)
    }

    private fun bindCardLogo(cardItem: Card.CardItem) {
        val logoRes = when (cardItem.issuer) {
            Card.CardItem.Issuer.VISA -> R.drawable.ic_visa
            Card.CardItem.Issuer.MASTERCARD -> R.drawable.ic_mastercard
            Card.CardItem.Issuer.UNKNOWN -> null
        }
        // UNKNOWN clears the drawable, so a recycled row does not keep the previous card's logo.
        if (logoRes != null) {
            itemView.findViewById<ImageView>(ViewIds.cardLogo).setImageResource(logoRes)
        } else {
            itemView.findViewById<ImageView>(ViewIds.cardLogo).setImageDrawable(null)
        }
    }

    private fun bindClick(cardItem: Card.CardItem) {
        // The listener is replaced on each bind, so a click reports the card bound most recently.
        itemView.setOnClickListener {
            onCardClicked(cardItem, it)
        }
    }

    private fun onCardClicked(cardItem: Card.CardItem, it: View) {
        onCardItemClick(cardItem)
    }

    fun bind(cardItem: Card.CardItem) {
        bindStatus(cardItem)
        bindAmount(cardItem)
        bindTitle(cardItem)
        bindCardLogo(cardItem)
        bindClick(cardItem)
    }
}
