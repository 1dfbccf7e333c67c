// Stands in for the view properties that the Kotlin Android Extensions plugin would generate for
// layout dialog_demo (for Activity, Fragment, Dialog receivers); the plugin cannot run here, as it
// is not served at the compiler's version. Only the properties that dialog/demo/DemoDialog.kt uses;
// each looks its view up by id on every access, without the plugin's cache.
package kotlinx.android.synthetic.main.dialog_demo

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import net.ixmedor.bitcoin.R

val Activity.closeButton: View get() = findViewById(R.id.closeButton)
val Activity.moreButton: View get() = findViewById(R.id.moreButton)
val Activity.registerButton: View get() = findViewById(R.id.registerButton)
val Activity.loginButton: View get() = findViewById(R.id.loginButton)
val Activity.helpText: TextView get() = findViewById(R.id.helpText)

/**
 * requireView() throws IllegalStateException while the fragment has no view, whereas the plugin's
 * generated lookup reads getView() and gives null instead.
 */
val Fragment.closeButton: View get() = requireView().findViewById(R.id.closeButton)
val Fragment.moreButton: View get() = requireView().findViewById(R.id.moreButton)
val Fragment.registerButton: View get() = requireView().findViewById(R.id.registerButton)
val Fragment.loginButton: View get() = requireView().findViewById(R.id.loginButton)
val Fragment.helpText: TextView get() = requireView().findViewById(R.id.helpText)

val Dialog.closeButton: View get() = findViewById(R.id.closeButton)
val Dialog.moreButton: View get() = findViewById(R.id.moreButton)
val Dialog.registerButton: View get() = findViewById(R.id.registerButton)
val Dialog.loginButton: View get() = findViewById(R.id.loginButton)
val Dialog.helpText: TextView get() = findViewById(R.id.helpText)
