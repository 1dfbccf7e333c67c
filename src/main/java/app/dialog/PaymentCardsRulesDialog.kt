/*
 * Shows a wide, untitled dialog for confirming the payment cards rules, passing each button tap to
 * a callback the caller sets. Confirm and cancel run their callback and then dismiss, while the
 * rules button only calls onRules and leaves the dialog open.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView
import net.ixmedor.bitcoin.R

class PaymentCardsRulesDialog(context: Context) : Dialog(context, R.style.wideDialog) {

    var onConfirm: () -> Unit = {}
    var onCancel: () -> Unit = {}
    var onRules: () -> Unit = {}

    init {
        // Window features must be requested before setContentView, so this call stays first.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_payment_cards_rules_confirmation)

        bindClickListeners()
    }

    private fun dismissAfterCancel() {
        onCancel()
        dismiss()
    }

    private fun dismissAfterConfirm() {
        onConfirm()
        dismiss()
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.rules_dialog_confirm_button).setOnClickListener {
            dismissAfterConfirm()
        }
        findViewById<TextView>(R.id.rules_dialog_cancel_button).setOnClickListener {
            dismissAfterCancel()
        }
        findViewById<TextView>(R.id.rules_dialog_rules_button).setOnClickListener {
            onRules()
        }
    }

    /**
     * A back press or outside touch that cancels the dialog also reaches onCancel through this
     * override.
     */
    override fun cancel() {
        dismissAfterCancel()
        super.cancel()
    }

}
