// Stands in for the view properties that the Kotlin Android Extensions plugin would generate for
// layout fragment_cantor_currency_selection (for Activity, Fragment receivers); the plugin cannot
// run here, as it is not served at the compiler's version. Only the properties that
// CantorCurrencySelectionFragment.kt uses; each looks its view up by id on every access, without
// the plugin's cache.
package kotlinx.android.synthetic.main.fragment_cantor_currency_selection

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import net.ixmedor.bitcoin.R

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.backButton: View get() = findViewById(R.id.backButton)
val Activity.titleText: TextView get() = findViewById(R.id.titleText)

/**
 * requireView() throws when the fragment has no view; the plugin's lookup reads getView() and
 * gives null.
 */
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
val Fragment.backButton: View get() = requireView().findViewById(R.id.backButton)
val Fragment.titleText: TextView get() = requireView().findViewById(R.id.titleText)
