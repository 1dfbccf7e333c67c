/*
 * Fills one funds-operation row. The label and its color come from the operation's kind, or the
 * label is a fixed one when isFiatCantor is set. The amount is formatted for the adapter's
 * currency type, and the currency text is shown as given.
 */
package balancehistory

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.funds.FundsOperation
import app.resources2.ViewIds
import app.settings2.CurrencyFormat
import net.ixmedor.bitcoin.R

class BalanceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(payment: FundsOperation, currencyType: String) {
        itemView.findViewById<TextView>(ViewIds.operationTypeText).setText(getStatusTextRes(payment))
        itemView.findViewById<TextView>(ViewIds.operationTypeText)
            .setTextColor(ContextCompat.getColor(itemView.context, getAmountColorRes(payment.kind)))

        itemView.findViewById<TextView>(ViewIds.amountText).text = CurrencyFormat.formatForCurrency(payment.amount, currencyType)
        itemView.findViewById<TextView>(ViewIds.currencyText).text = payment.currency
    }

    private fun getStatusTextRes(payment: FundsOperation): Int {
        // isFiatCantor wins over kind for the label, so all such operations share one label, while
        // their color still follows kind.
        return if (payment.isFiatCantor) {
            2131952134
        } else when (payment.kind) {
            0 -> 2131954834
            1 -> 2131954835
            else -> 2131951818
        }
    }

    /**
     * Uses the same split as the label: kind 0 is mint, kind 1 is pinkyRed, and anything else is
     * colorAccent.
     */
    private fun getAmountColorRes(kind: Int) = when (kind) {
        0 -> R.color.mint
        1 -> R.color.pinkyRed
        else -> R.color.colorAccent
    }
}
