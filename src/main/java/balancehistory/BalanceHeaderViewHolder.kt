/*
 * Binds the balance header row of the history list. The three button rows are wired once, when the
 * holder is built, to private handlers that call whichever callbacks are stored at click time.
 * This lets the adapter swap callbacks on every bind without touching the views again. bindBalance
 * puts the given text into a localized template, and setExchangeVisible shows or hides the
 * exchange row.
 */
package balancehistory

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ViewIds
import net.ixmedor.bitcoin.R

class BalanceHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Defaults are no-op lambdas, so a click before any setter runs does nothing instead of
     * failing.
     */
    private var depositClickListener: () -> Unit = {}
    private var exchangeClickListener: () -> Unit = {}
    private var withdrawalClickListener: () -> Unit = {}

    /**
     * The click listeners read the callback fields at click time, so a later set...Listener call
     * takes effect without registering again.
     */
    init {
        itemView.findViewById<LinearLayout>(ViewIds.depositButton).setOnClickListener {
            onDepositClick(it)
        }

        itemView.findViewById<LinearLayout>(ViewIds.withdrawalButton).setOnClickListener {
            onWithdrawalClick(it)
        }

        itemView.findViewById<LinearLayout>(ViewIds.exchangeButton).setOnClickListener {
            onExchangeClick(it)
        }
    }

    private fun onDepositClick(view: View) {
        depositClickListener.invoke()
    }

    private fun onWithdrawalClick(view: View) {
        withdrawalClickListener.invoke()
    }

    private fun onExchangeClick(view: View) {
        exchangeClickListener.invoke()
    }

    fun bindBalance(value: String) {
        with(itemView.findViewById<TextView>(ViewIds.balanceValueText)) {
            // The string resource is used as a format pattern, with value as its single argument.
            val showBalance = itemView.context.getString(R.string.value_with_currency)
            text = String.format(showBalance, value)
        }
    }

    fun setExchangeVisible(value: Boolean) {
        // GONE rather than INVISIBLE takes the row out of layout, so the remaining buttons reflow.
        itemView.findViewById<LinearLayout>(ViewIds.exchangeButton).visibility = if (value) View.VISIBLE else View.GONE
    }

    fun setDepositClickListener(depositClickListener: () -> Unit) {
        this.depositClickListener = depositClickListener
    }

    fun setExchangeClickListener(exchangeClickListener: () -> Unit) {
        this.exchangeClickListener = exchangeClickListener
    }

    fun setWithdrawalClickListener(withdrawalClickListener: () -> Unit) {
        this.withdrawalClickListener = withdrawalClickListener
    }
}
