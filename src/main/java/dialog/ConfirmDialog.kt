/*
 * Wraps AlertDialog's setButton so that callers pass a plain Kotlin lambda instead of a
 * DialogInterface listener. The dialog and button arguments of the click are dropped.
 */
package dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * A message with a positive and an optional negative button; either button runs its action and
 * closes the dialog. Callers set it up with the inherited setMessage and setCancelable, then show
 * it.
 */
open class ConfirmDialog(context: Context) : AlertDialog(context) {

    fun setPositiveButton(text: String, onClick: () -> Unit) {
        // Calling this again for the same button replaces its text and action.
        setButton(BUTTON_POSITIVE, text) { _, _ -> onClick() }
    }

    fun setNegativeButton(text: String, onClick: () -> Unit) {
        setButton(BUTTON_NEGATIVE, text) { _, _ -> onClick() }
    }
}
