// Stands in for the view properties that the Kotlin Android Extensions plugin would generate for
// layout fragment_pin (for Activity, Fragment receivers); the plugin cannot run here, as it is not
// served at the compiler's version. Only the properties that PinFragment.kt uses; each looks its
// view up by id on every access, without the plugin's cache.
package kotlinx.android.synthetic.main.fragment_pin

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alimuzaffar.lib.pin.PinEntryEditText
import net.ixmedor.bitcoin.R

val Activity.pin_fragment_pin_entry_text_view: PinEntryEditText get() = findViewById(R.id.pin_fragment_pin_entry_text_view)
val Activity.pin_fragment_main_text_view: TextView get() = findViewById(R.id.pin_fragment_main_text_view)
val Activity.pin_fragment_progress_bar: View get() = findViewById(R.id.pin_fragment_progress_bar)
val Activity.pin_fragment_error_text_view: TextView get() = findViewById(R.id.pin_fragment_error_text_view)
val Activity.pin_fragment_error_image_view: View get() = findViewById(R.id.pin_fragment_error_image_view)

/**
 * requireView() throws IllegalStateException while the fragment has no view, whereas the plugin's
 * generated lookup reads getView() and gives null instead.
 */
val Fragment.pin_fragment_pin_entry_text_view: PinEntryEditText get() = requireView().findViewById(R.id.pin_fragment_pin_entry_text_view)
val Fragment.pin_fragment_main_text_view: TextView get() = requireView().findViewById(R.id.pin_fragment_main_text_view)
val Fragment.pin_fragment_progress_bar: View get() = requireView().findViewById(R.id.pin_fragment_progress_bar)
val Fragment.pin_fragment_error_text_view: TextView get() = requireView().findViewById(R.id.pin_fragment_error_text_view)
val Fragment.pin_fragment_error_image_view: View get() = requireView().findViewById(R.id.pin_fragment_error_image_view)
