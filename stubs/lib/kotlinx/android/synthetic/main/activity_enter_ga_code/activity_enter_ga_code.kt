// Stands in for the view properties that the Kotlin Android Extensions plugin would generate for
// layout activity_enter_ga_code (for Activity, Fragment receivers); the plugin cannot run here, as
// it is not served at the compiler's version. Only the properties that EnterGaCodeActivity.kt uses;
// each looks its view up by id on every access, without the plugin's cache.
package kotlinx.android.synthetic.main.activity_enter_ga_code

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import net.ixmedor.bitcoin.R

val Activity.authorizationCodeEditText: EditText get() = findViewById(R.id.authorizationCodeEditText)
val Activity.submitButton: View get() = findViewById(R.id.submitButton)
val Activity.helpButton: View get() = findViewById(R.id.helpButton)
val Activity.newCodeLayout: View get() = findViewById(R.id.newCodeLayout)
val Activity.backButton: View get() = findViewById(R.id.backButton)

/**
 * requireView() throws while the fragment has no view, where the plugin's property gives null.
 */
val Fragment.authorizationCodeEditText: EditText get() = requireView().findViewById(R.id.authorizationCodeEditText)
val Fragment.submitButton: View get() = requireView().findViewById(R.id.submitButton)
val Fragment.helpButton: View get() = requireView().findViewById(R.id.helpButton)
val Fragment.newCodeLayout: View get() = requireView().findViewById(R.id.newCodeLayout)
val Fragment.backButton: View get() = requireView().findViewById(R.id.backButton)
