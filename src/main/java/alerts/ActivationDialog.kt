/*
 * Feeds caller actions to ConfirmDialog with localized button labels; setOnCancel also installs a
 * cancel listener, so a dismissal without a button press runs the same action.
 */
package alerts

import android.content.Context
import dialog.ConfirmDialog
import net.ixmedor.bitcoin.R

/**
 * Asks the user to confirm an action on a payment card: OK runs the confirm action; Cancel, back
 * or a touch outside runs the cancel action, so the caller can undo what led to the question.
 */
class ActivationDialog(context: Context) : ConfirmDialog(context) {

    fun setOnConfirm(onConfirm: () -> Unit) {
        setPositiveButton(context.getString(R.string.ok), onConfirm)
    }

    fun setOnCancel(onCancel: () -> Unit) {
        setNegativeButton(context.getString(R.string.cancel), onCancel)
        setOnCancelListener { onCancel() }
    }
}
