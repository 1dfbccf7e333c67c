/*
 * Binds one Balance into a list row: currency icon, name, available funds formatted by balance
 * type, and an amount picked by mode. Fan-token colours and a background overlay apply when
 * CurrencyIcons has an icon for the currency. Colours are read from theme attributes once, when
 * the holder is built. Clicking the row passes the currency name to the listener given through
 * setListener, if one is set.
 */
package balance

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.exchange.presentation.CurrencyIcons
import app.settings2.CurrencyFormat
import app.settings2.colorFromAttr
import app.settings2.loadCurrencyIcon
import wallet.Balance
import net.ixmedor.bitcoin.R

class BalanceItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val context: Context = itemView.context
    /**
     * Resolved from the view's context at construction rather than on each bind.
     */
    private val primaryTextColor: Int = context.colorFromAttr(R.attr.balanceItemPrimaryTextColor)
    private val secondaryTextColor: Int = context.colorFromAttr(R.attr.balanceItemSecondaryTextColor)
    private val fanTokenPrimaryTextColor: Int = context.colorFromAttr(R.attr.fanTokenPrimaryTextColor)
    private val fanTokenSecondaryTextColor: Int = context.colorFromAttr(R.attr.fanTokenSecondaryTextColor)
    /**
     * Null until setListener is called, and clicks do nothing while it stays null.
     */
    private var listener: BalanceAdapter.Interactor? = null

    fun bind(balanceData: Balance, mode: Int) {
        val currency = balanceData.getCurrencyName()
        val isFanToken = CurrencyIcons.hasIcon(currency)

        itemView.findViewById<ImageView>(R.id.currencyIcon).loadCurrencyIcon(currency)
        itemView.findViewById<TextView>(R.id.currency_name).run {
            text = balanceData.getCurrencyName()
            setTextColor(isFanToken.pickPrimaryColor())
        }
        itemView.findViewById<TextView>(R.id.available_funds).run {
            text = CurrencyFormat.toPlainCurrency(
                balanceData.getAvailableFunds(),
                balanceData.getBalanceType()
            )
            setTextColor(isFanToken.pickPrimaryColor())
        }

        bindAmount(balanceData, mode, isFanToken)
        // Set again on every bind, so a recycled holder reports the currency of the row it now
        // shows.
        itemView.setOnClickListener { listener?.onSortingChanged(balanceData.getCurrencyName()) }
        // Uses the same check as isFanToken, so the overlay appears exactly when fan-token colours
        // are applied.
        itemView.findViewById<FrameLayout>(R.id.fanTokenBackgroundOverlay).visibility =
            if (CurrencyIcons.hasIcon(balanceData.getCurrencyName())) View.VISIBLE else View.GONE
    }

    private fun bindAmount(balanceData: Balance, mode: Int, isFanToken: Boolean) {
        itemView.findViewById<TextView>(R.id.amount).run {
            setTextColor(isFanToken.pickSecondaryColor())
            // Mode 0 shows the total, 1 the locked value and 2 the pending funds, and any other
            // mode shows empty text.
            text = when (mode) {
                0 -> balanceData.getTotalValue()
                1 -> balanceData.getLockedValue()
                2 -> balanceData.getPendingFunds()
                else -> ""
            }
        }
    }

    fun setListener(interactor: BalanceAdapter.Interactor?) {
        listener = interactor
    }

    private fun Boolean.pickPrimaryColor(): Int =
        if (this) fanTokenPrimaryTextColor else primaryTextColor

    private fun Boolean.pickSecondaryColor(): Int =
        if (this) fanTokenSecondaryTextColor else secondaryTextColor

}
