// Stands in for the view properties that the Kotlin Android Extensions plugin would generate for
// layout fragment_pick_currency (for Activity, Fragment receivers); the plugin cannot run here, as
// it is not served at the compiler's version. Only the properties that ralrenex/RalreNexFragment.kt
// uses; each looks its view up by id on every access, without the plugin's cache.
package kotlinx.android.synthetic.main.fragment_pick_currency

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import net.ixmedor.bitcoin.view.IxmedorSearchView
import net.ixmedor.bitcoin.R

val Activity.rv_currencies: RecyclerView get() = findViewById(R.id.rv_currencies)
val Activity.ixmedorSearchView: IxmedorSearchView get() = findViewById(R.id.ixmedorSearchView)

/**
 * With no fragment view, requireView() throws, while the plugin's getView() lookup gives null.
 */
val Fragment.rv_currencies: RecyclerView get() = requireView().findViewById(R.id.rv_currencies)
val Fragment.ixmedorSearchView: IxmedorSearchView get() = requireView().findViewById(R.id.ixmedorSearchView)
