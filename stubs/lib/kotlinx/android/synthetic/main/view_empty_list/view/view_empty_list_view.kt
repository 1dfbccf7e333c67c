// Stands in for the view properties that the Kotlin Android Extensions plugin would generate for
// layout view_empty_list (for View receivers, the .view variant); the plugin cannot run here, as it
// is not served at the compiler's version. Only the properties that EmptyListView.kt uses; each
// looks its view up by id on every access, without the plugin's cache.
package kotlinx.android.synthetic.main.view_empty_list.view

import android.view.View
import android.widget.TextView
import net.ixmedor.bitcoin.R

val View.tvEmptyListMessage: TextView get() = findViewById(R.id.tvEmptyListMessage)
