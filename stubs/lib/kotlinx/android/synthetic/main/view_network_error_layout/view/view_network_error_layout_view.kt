// Stands in for the view properties that the Kotlin Android Extensions plugin would generate for
// layout view_network_error_layout (for View receivers, the .view variant); the plugin cannot run
// here, as it is not served at the compiler's version. Only the properties that
// UpdateNeededOverlay.kt, NoInternetConnectionOverlay.kt, MaintenanceErrorOverlay.kt use; each
// looks its view up by id on every access, without the plugin's cache.
package kotlinx.android.synthetic.main.view_network_error_layout.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import net.ixmedor.bitcoin.R

val View.tvErrorTitle: TextView get() = findViewById(R.id.tvErrorTitle)
val View.tvErrorDescription: TextView get() = findViewById(R.id.tvErrorDescription)
val View.ivErrorIcon: ImageView get() = findViewById(R.id.ivErrorIcon)
val View.tvErrorAction: TextView get() = findViewById(R.id.tvErrorAction)
