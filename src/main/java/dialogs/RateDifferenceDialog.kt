/*
 * Shows a wide, titleless confirmation dialog about a rate difference. Callers fill its title and
 * message through showStopOffer, showTransaction or showRateInfo, register a ConfirmListener, and
 * may read isAcknowledged afterwards. Confirm notifies the listener and then dismisses; cancel
 * only dismisses.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.TextView
import orders.OfferDetails as TransactionInfo
import app.error2.TransactionTitle
import app.market.ui.CurrencyPair
import app.resources2.ViewIds
import app.settings2.AmountParser
import market.offers.OfferRequest
import net.ixmedor.bitcoin.R

class RateDifferenceDialog(context: Context) : Dialog(context, R.style.wideDialog) {

    /**
     * Optional; with none set, confirm just dismisses.
     */
    private var confirmListener: ConfirmListener? = null

    init {
        // The !! throws if the dialog has no window, and the feature must be requested before
        // setContentView.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_rate_difference)
        bindButtons()
    }

    private fun showStopLimitInfo(amount: String) {
        findViewById<TextView>(ViewIds.rateDifferenceTitle).setText(
                R.string.rate_difference_dialog_label)
        findViewById<TextView>(ViewIds.rateDifferenceMessage).text = context.getString(
                R.string.rate_difference_dialog_text_info_limit, amount)
    }

    private fun showDefaultInfo() {
        findViewById<TextView>(ViewIds.rateDifferenceTitle).setText(
                R.string.rate_difference_dialog_label)
        findViewById<TextView>(ViewIds.rateDifferenceMessage).setText(
                R.string.rate_difference_dialog_text_info_default)
    }

    private fun bindButtons() {
        findViewById<TextView>(ViewIds.rateDifferenceCancel).setOnClickListener { view: View? -> onDismissClicked(view) }
        findViewById<TextView>(ViewIds.rateDifferenceConfirm).setOnClickListener { view: View? -> onConfirmClicked(view) }
    }

    private fun onDismissClicked(view: View?) {
        dismiss()
    }

    private fun onConfirmClicked(view: View?) {
        // The listener runs while the dialog is still showing; dismiss follows whether or not a
        // listener is set.
        confirmListener?.onConfirm()
        dismiss()
    }

    /**
     * Read from the checkbox on each access; only showRateInfo makes that checkbox visible.
     */
    val isAcknowledged: Boolean
        get() = findViewById<CheckBox>(ViewIds.rateDifferenceCheckBox).isChecked

    fun setConfirmListener(listener: ConfirmListener) {
        this.confirmListener = listener
    }

    fun showStopOffer(stopOfferPayload: OfferRequest, currencyPair: CurrencyPair) {
        // Only mode "stop-limit" gets the amount message, e.g. stopRate "25000" with secondCode
        // "EUR" gives "25000 EUR"; any other mode gets the default text.
        if (stopOfferPayload.mode == "stop-limit") {
            val stopPrice: String = stopOfferPayload.stopRate + " " + currencyPair.secondCode
            showStopLimitInfo(stopPrice)
        } else {
            showDefaultInfo()
        }
    }

    fun showTransaction(transaction: TransactionInfo?) {
        // A null transaction leaves the title and message unchanged.
        if (transaction != null) {
            val label: String
            // Compares side with "BUY" exactly, so any other value, including "buy", takes the
            // sell text.
            label = if (transaction.side == "Buy".uppercase()) {
                context.getString(
                        R.string.transaction_buy,
                        transaction.amount,
                        transaction.rate
                )
            } else {
                context.getString(
                        R.string.transaction_sell,
                        transaction.amount,
                        transaction.rate
                )
            }
            findViewById<TextView>(ViewIds.rateDifferenceMessage).setText(label)
        }
    }

    fun showRateInfo(data: TransactionTitle) {
        findViewById<TextView>(ViewIds.rateDifferenceTitle).text = data.getTitle(getContext())
        // The message is parsed as HTML, and LinkMovementMethod makes its links respond to taps.
        findViewById<TextView>(ViewIds.rateDifferenceMessage).text = AmountParser.fromHtml(
                context.getString(2131954630))
        findViewById<TextView>(ViewIds.rateDifferenceMessage).isClickable = true
        findViewById<TextView>(ViewIds.rateDifferenceMessage).movementMethod = LinkMovementMethod.getInstance()
        findViewById<CheckBox>(ViewIds.rateDifferenceCheckBox).visibility = View.VISIBLE
    }

    interface ConfirmListener {
        fun onConfirm()
    }
}
