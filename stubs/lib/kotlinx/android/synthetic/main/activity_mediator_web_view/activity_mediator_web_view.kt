// Stands in for the view properties that the Kotlin Android Extensions plugin would generate for
// layout activity_mediator_web_view (for Activity, Fragment receivers); the plugin cannot run here,
// as it is not served at the compiler's version. Only the properties that MediatorWebView.kt uses;
// each looks its view up by id on every access, without the plugin's cache.
package kotlinx.android.synthetic.main.activity_mediator_web_view

import android.app.Activity
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import net.ixmedor.bitcoin.R

val Activity.webView: WebView get() = findViewById(R.id.webView)
val Activity.mainLoadingView: View get() = findViewById(R.id.mainLoadingView)
val Activity.back: View get() = findViewById(R.id.back)

/**
 * requireView() throws while the fragment has no view, where the plugin's property gives null.
 */
val Fragment.webView: WebView get() = requireView().findViewById(R.id.webView)
val Fragment.mainLoadingView: View get() = requireView().findViewById(R.id.mainLoadingView)
val Fragment.back: View get() = requireView().findViewById(R.id.back)
