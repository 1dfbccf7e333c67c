// Stands in for the view properties that the Kotlin Android Extensions plugin would generate for
// layout fragment_settings (for Activity, Fragment receivers); the plugin cannot run here, as it is
// not served at the compiler's version. Only the properties that SettingsFragment.kt uses; each
// looks its view up by id on every access, without the plugin's cache.
package kotlinx.android.synthetic.main.fragment_settings

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import net.ixmedor.bitcoin.R

val Activity.settings_recycler_settings_view: RecyclerView get() = findViewById(R.id.settings_recycler_settings_view)

/**
 * With no fragment view this throws; the plugin's lookup gives null.
 */
val Fragment.settings_recycler_settings_view: RecyclerView get() = requireView().findViewById(R.id.settings_recycler_settings_view)
