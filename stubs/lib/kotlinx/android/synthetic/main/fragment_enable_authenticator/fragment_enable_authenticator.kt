// Stands in for the view properties that the Kotlin Android Extensions plugin would generate for
// layout fragment_enable_authenticator (for Activity, Fragment receivers); the plugin cannot run
// here, as it is not served at the compiler's version. Only the properties that
// BaseEnableAuthenticatorFragment.kt uses; each looks its view up by id on every access, without
// the plugin's cache.
package kotlinx.android.synthetic.main.fragment_enable_authenticator

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import net.ixmedor.bitcoin.R

val Activity.btnLeft: View get() = findViewById(R.id.btnLeft)
val Activity.btnRight: View get() = findViewById(R.id.btnRight)
val Activity.backgroundImage: View get() = findViewById(R.id.backgroundImage)
val Activity.description: TextView get() = findViewById(R.id.description)

/**
 * requireView() throws when the fragment has no view, while the plugin's lookup reads getView()
 * and gives null.
 */
val Fragment.btnLeft: View get() = requireView().findViewById(R.id.btnLeft)
val Fragment.btnRight: View get() = requireView().findViewById(R.id.btnRight)
val Fragment.backgroundImage: View get() = requireView().findViewById(R.id.backgroundImage)
val Fragment.description: TextView get() = requireView().findViewById(R.id.description)
