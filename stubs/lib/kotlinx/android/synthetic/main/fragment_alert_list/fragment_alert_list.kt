// Stands in for the view properties that the Kotlin Android Extensions plugin would generate for
// layout fragment_alert_list (for Activity, Fragment receivers); the plugin cannot run here, as it
// is not served at the compiler's version. Only the properties that AlertListFragment.kt uses; each
// looks its view up by id on every access, without the plugin's cache.
package kotlinx.android.synthetic.main.fragment_alert_list

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import net.ixmedor.bitcoin.R

val Activity.alertsList: RecyclerView get() = findViewById(R.id.alertsList)
val Activity.alertsListLoadingView: View get() = findViewById(R.id.alertsListLoadingView)
val Activity.emptyListView: View get() = findViewById(R.id.emptyListView)
val Activity.addAlertButton: View get() = findViewById(R.id.addAlertButton)

/**
 * requireView() throws IllegalStateException when the fragment has no view; the plugin's lookup
 * reads getView() and gives null.
 */
val Fragment.alertsList: RecyclerView get() = requireView().findViewById(R.id.alertsList)
val Fragment.alertsListLoadingView: View get() = requireView().findViewById(R.id.alertsListLoadingView)
val Fragment.emptyListView: View get() = requireView().findViewById(R.id.emptyListView)
val Fragment.addAlertButton: View get() = requireView().findViewById(R.id.addAlertButton)
