// Stands in for the view properties that the Kotlin Android Extensions plugin would generate for
// layout activity_enable_authenticator (for Activity, Fragment receivers); the plugin cannot run
// here, as it is not served at the compiler's version. Only the properties that
// EnableGoogleAuthenticatorActivity.kt uses; each looks its view up by id on every access, without
// the plugin's cache.
package kotlinx.android.synthetic.main.activity_enable_authenticator

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import net.ixmedor.bitcoin.R

val Activity.enableGoogleAuthenticatorConfirm: View get() = findViewById(R.id.enableGoogleAuthenticatorConfirm)
val Activity.enableGoogleAuthenticatorLink: View get() = findViewById(R.id.enableGoogleAuthenticatorLink)
val Activity.back: View get() = findViewById(R.id.back)

/**
 * requireView() throws while the fragment has no view, where the plugin's property gives null.
 */
val Fragment.enableGoogleAuthenticatorConfirm: View get() = requireView().findViewById(R.id.enableGoogleAuthenticatorConfirm)
val Fragment.enableGoogleAuthenticatorLink: View get() = requireView().findViewById(R.id.enableGoogleAuthenticatorLink)
val Fragment.back: View get() = requireView().findViewById(R.id.back)
