/*
 * A two-button confirmation dialog: each button runs its callback and then dismisses the dialog.
 * Platform cancellation is routed through the cancel path, so onCancel also fires then.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import net.ixmedor.bitcoin.R
import app.resources2.ViewIds

class RemoveAlertDialog(context: Context) : Dialog(context, R.style.wideDialog) {
    /**
     * Both callbacks default to no-ops, so they must be assigned before the buttons are used.
     */
    var onConfirm: () -> Unit = { }
    var onCancel: () -> Unit = { }

    init {
        // The platform requires feature requests to come before setContentView.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_remove_alert_confirmation)
        setupButtons()
    }

    private fun onCancelClicked() {
        onCancel()
        dismiss()
    }

    private fun onConfirmClicked() {
        onConfirm()
        dismiss()
    }

    private fun setupButtons() {
        findViewById<TextView>(ViewIds.removeAlertDialogConfirmButton).setOnClickListener { v: View? -> this.onConfirmClicked() }
        findViewById<TextView>(ViewIds.removeAlertDialogCancelButton).setOnClickListener { v: View? -> this.onCancelClicked() }
    }

    /**
     * Runs onCancel and dismisses before the superclass cancel.
     */
    override fun cancel() {
        onCancelClicked()
        super.cancel()
    }
}
