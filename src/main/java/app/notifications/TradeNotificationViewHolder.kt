/*
 * Renders one completed buy or sell trade as a notification row in a RecyclerView. bind fills the
 * title, description, date, direction arrow, a paired icon for both currencies of the market, and
 * a click listener that returns the record through the callback. The order side picks the arrow,
 * the title word and the description template. The read flag only switches between theme colors
 * that are resolved once, when the holder is created.
 */
package app.notifications

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ParamCallback
import app.resources2.ViewIds
import app.settings2.AmountFormatter
import app.settings2.CurrencyNameFormatter
import app.settings2.DateFormatter
import app.settings2.colorFromAttr
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.utils.marketIconlayout.MarketIconLayout
import transactions2.Transaction.TransactionRecord
import transactions2.Transaction.TransactionRecord.TransactionCompleted as CompletedTransaction
import transactions2.Transaction.TransactionRecord.TransactionCompleted.OrderType

class TradeNotificationViewHolder(
    itemView: View,
    private val onNotificationItemClick: ParamCallback<TransactionRecord, Unit>,
) : RecyclerView.ViewHolder(itemView) {

    private val context = itemView.context

    /**
     * Each unread/read pair is chosen by item.isUnread, separately for the detail, title and date
     * texts.
     */
    private val unreadMessageColor: Int = context.colorFromAttr(R.attr.notificationsUnreadMessageTextColor)

    private val readMessageColor: Int = context.colorFromAttr(R.attr.notificationsReadMessageTextColor)

    private val unreadTitleColor: Int = context.colorFromAttr(R.attr.notificationsUnreadTitleTextColor)

    private val readTitleColor: Int = context.colorFromAttr(R.attr.notificationsReadTitleTextColor)

    private val unreadDateColor: Int = context.colorFromAttr(R.attr.notificationsUnreadDateTextColor)

    private val readDateColor: Int = context.colorFromAttr(R.attr.notificationsReadDateTextColor)

    /**
     * A buy gets the green up arrow and a sell the red down arrow. The when lists both OrderType
     * values, so it is exhaustive without an else branch.
     */
    private fun bindIcon(item: CompletedTransaction) {
        val iconRes = when (item.type) {
            OrderType.BUY -> R.drawable.green_arrow_up
            OrderType.SELL -> R.drawable.red_arrow_down
        }
        (itemView.findViewById<ImageView>(ViewIds.ivTypeNotification)).setImageResource(iconRes)
    }

    /**
     * Both codes go to the layout, which shows the two sides of the market together.
     */
    private fun bindMarketIcon(item: CompletedTransaction) {
        (itemView.findViewById<MarketIconLayout>(ViewIds.marketIconImageView))
            .setCurrencyIcons(item.firstCurrencyCode, item.secondCurrencyCode)
    }

    /**
     * The date text takes the date pair of colors.
     */
    private fun bindDate(item: CompletedTransaction) {
        val color = if (item.isUnread) unreadDateColor else readDateColor
        (itemView.findViewById<TextView>(ViewIds.tvNotificationsDate)).apply {
            text = DateFormatter.formatFullMonth(item.createdAt)
            setTextColor(color)
        }
    }

    /**
     * Set on every bind, so a recycled row reports the trade it currently shows.
     */
    private fun bindClickListener(item: CompletedTransaction) {
        itemView.setOnClickListener {
            onNotificationItemClick.onItemClick(item)
        }
    }

    private fun bindTitle(item: CompletedTransaction) {
        // Order side part of the title, inserted after the market code
        val typeString = when (item.type) {
            OrderType.BUY -> context.getString(2131954756)
            OrderType.SELL -> context.getString(2131954758)
        }

        // Uses the same title template as the funds holder, but fills its first slot with the
        // formatted market pair instead of a single currency code.
        val titleString =
            context.getString(
                2131954755,
                CurrencyNameFormatter.formatMarketPair(item.marketCode),
                typeString,
            )

        val color = if (item.isUnread) unreadTitleColor else readTitleColor
        (itemView.findViewById<TextView>(ViewIds.tvNotificationsTitle)).apply {
            text = titleString
            setTextColor(color)
        }
    }

    /**
     * Amount, price and rate are each formatted with the same flag before going into the template.
     */
    private fun bindAmount(item: CompletedTransaction) {
        val amountString = AmountFormatter.format(item.amount, true)
        val priceString = AmountFormatter.format(item.price, true)
        val rateString = AmountFormatter.format(item.rate, true)

        // Both templates receive amount, price and rate in that order, so each needs three
        // matching placeholders.
        val description = when (item.type) {
            OrderType.BUY -> context.getString(
                2131954750,
                amountString,
                priceString,
                rateString,
            )
            OrderType.SELL -> context.getString(
                2131954752,
                amountString,
                priceString,
                rateString,
            )
        }

        // The detail text takes the message pair of colors.
        val color = if (item.isUnread) unreadMessageColor else readMessageColor
        (itemView.findViewById<TextView>(ViewIds.tvNotificationDetail)).apply {
            text = description
            setTextColor(color)
        }
    }

    /**
     * Each helper writes a separate view, so the order of these calls does not affect what is
     * shown.
     */
    fun bind(item: CompletedTransaction) {
        bindTitle(item)
        bindAmount(item)
        bindDate(item)
        bindIcon(item)
        bindMarketIcon(item)
        bindClickListener(item)
    }

}
