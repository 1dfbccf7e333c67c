/*
 * Renders one deposit or withdrawal notification row in a RecyclerView. bind runs one helper per
 * field: a direction arrow, the title and amount texts from string templates, the formatted date,
 * the currency icon, and a click listener that passes the record back through the callback. Read
 * and unread rows differ only in text color. The six colors are resolved from theme attributes
 * once, when the holder is created, and reused on every rebind.
 */
package app.notifications

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ParamCallback
import app.resources2.ViewIds
import app.settings2.AmountFormatter
import app.settings2.DateFormatter
import app.settings2.colorFromAttr
import app.settings2.loadCurrencyIcon
import net.ixmedor.bitcoin.R
import transactions2.Transaction.TransactionRecord
import transactions2.Transaction.TransactionRecord.WithdrawalOrDeposit
import transactions2.Transaction.TransactionRecord.WithdrawalOrDeposit.WithdrawalType.Deposit
import transactions2.Transaction.TransactionRecord.WithdrawalOrDeposit.WithdrawalType.Withdrawal

class FundsNotificationViewHolder (
    itemView: View,
    private val onNotificationItemClick: ParamCallback<TransactionRecord, Unit>,
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Used both to resolve the theme colors below and to look up the string templates.
     */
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
     * Withdrawal is matched by type because it carries an address, while Deposit is matched by
     * equality. With no else branch, a new type fails to compile until it is mapped here.
     */
    private fun bindIcon(item: WithdrawalOrDeposit) {
        val iconRes = when (item.type) {
            is Withdrawal -> R.drawable.red_arrow_down
            Deposit -> R.drawable.green_arrow_up
        }
        (itemView.findViewById<ImageView>(ViewIds.ivTypeNotification)).setImageResource(iconRes)
    }

    private fun bindMarketIcon(item: WithdrawalOrDeposit) {
        val currencyIconView = itemView.findViewById<ImageView>(ViewIds.marketIconImageView)
        currencyIconView.loadCurrencyIcon(item.currencyCode)

    }

    /**
     * The date text takes the date pair of colors, independent of the title and detail colors.
     */
    private fun bindDate(item: WithdrawalOrDeposit) {
        val color = if (item.isUnread) unreadDateColor else readDateColor
        (itemView.findViewById<TextView>(ViewIds.tvNotificationsDate)).apply {
            text = DateFormatter.formatFullMonth(item.createdAt)
            setTextColor(color)
        }
    }

    /**
     * Replaces the listener on every bind, so a recycled holder reports the record it currently
     * shows rather than an earlier one.
     */
    private fun bindClickListener(item: WithdrawalOrDeposit) {
        itemView.setOnClickListener {
            onNotificationItemClick.onItemClick(item)
        }
    }

    /**
     * The amount is formatted once and placed into whichever of the three message templates
     * applies.
     */
    private fun bindAmount(item: WithdrawalOrDeposit) {
        val amountString = AmountFormatter.format(item.amount, true)

        // Binding the type to a name gives a smart cast, so the withdrawal branch can read its
        // address.
        val description = when (val type = item.type) {
            is Withdrawal -> {
                val address = type.address
                // Falls back to the message without an address when none is known
                address?.let { context.getString(2131954753, amountString, address)}
                    ?: context.getString(2131954754, amountString)
            }
            is Deposit -> context.getString(2131954751, amountString)
        }

        // The detail text takes the message pair of colors.
        val color = if (item.isUnread) unreadMessageColor else readMessageColor
        (itemView.findViewById<TextView>(ViewIds.tvNotificationDetail)).apply {
            text = description
            setTextColor(color)
        }
    }

    /**
     * The title inserts the currency code and a direction word into a shared title template.
     */
    private fun bindTitle(item: WithdrawalOrDeposit) {
        val typeString = when (item.type) {
            is Withdrawal -> context.getString(2131954759)
            Deposit -> context.getString(2131954757)
        }

        val titleString = context.getString(2131954755, item.currencyCode, typeString)
        val color = if (item.isUnread) unreadTitleColor else readTitleColor
        (itemView.findViewById<TextView>(ViewIds.tvNotificationsTitle)).apply {
            text = titleString
            setTextColor(color)
        }
    }

    /**
     * Each helper writes its own view, so the order does not change the result.
     */
    fun bind(item: WithdrawalOrDeposit) {
        bindIcon(item)
        bindTitle(item)
        bindAmount(item)
        bindDate(item)
        bindMarketIcon(item)
        bindClickListener(item)
    }

}
