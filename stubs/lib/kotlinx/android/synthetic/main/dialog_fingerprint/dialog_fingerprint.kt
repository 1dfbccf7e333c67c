// Stands in for the view properties that the Kotlin Android Extensions plugin would generate for
// layout dialog_fingerprint (for Activity, Fragment, Dialog receivers); the plugin cannot run here,
// as it is not served at the compiler's version. Only the properties that FingerprintDialog.kt
// uses; each looks its view up by id on every access, without the plugin's cache.
package kotlinx.android.synthetic.main.dialog_fingerprint

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import net.ixmedor.bitcoin.R

val Activity.bottom_sheet_fingerprint_cancel_button: View get() = findViewById(R.id.bottom_sheet_fingerprint_cancel_button)
val Activity.bottom_sheet_fingerprint_message: TextView get() = findViewById(R.id.bottom_sheet_fingerprint_message)
val Activity.bottom_sheet_fingerprint_image_view: View get() = findViewById(R.id.bottom_sheet_fingerprint_image_view)

/**
 * requireView() throws IllegalStateException while the fragment has no view, whereas the plugin's
 * generated lookup reads getView() and gives null instead.
 */
val Fragment.bottom_sheet_fingerprint_cancel_button: View get() = requireView().findViewById(R.id.bottom_sheet_fingerprint_cancel_button)
val Fragment.bottom_sheet_fingerprint_message: TextView get() = requireView().findViewById(R.id.bottom_sheet_fingerprint_message)
val Fragment.bottom_sheet_fingerprint_image_view: View get() = requireView().findViewById(R.id.bottom_sheet_fingerprint_image_view)

val Dialog.bottom_sheet_fingerprint_cancel_button: View get() = findViewById(R.id.bottom_sheet_fingerprint_cancel_button)
val Dialog.bottom_sheet_fingerprint_message: TextView get() = findViewById(R.id.bottom_sheet_fingerprint_message)
val Dialog.bottom_sheet_fingerprint_image_view: View get() = findViewById(R.id.bottom_sheet_fingerprint_image_view)
