// Stands in for the view properties that the Kotlin Android Extensions plugin would generate for
// layout activity_main (for Activity, Fragment receivers); the plugin cannot run here, as it is not
// served at the compiler's version. Only the properties that MainActivity.kt uses; each looks its
// view up by id on every access, without the plugin's cache.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import net.ixmedor.bitcoin.stockExchange.widget.TransactionKeyboard
import net.ixmedor.bitcoin.view.NoInternetConnectionOverlay
import net.ixmedor.bitcoin.R

val Activity.transactionKeyboardView: TransactionKeyboard get() = findViewById(R.id.transactionKeyboardView)
val Activity.maintenanceErrorOverlay: View get() = findViewById(R.id.maintenanceErrorOverlay)
val Activity.noInternetConnectionOverlayView: NoInternetConnectionOverlay get() = findViewById(R.id.noInternetConnectionOverlayView)
val Activity.bottomNavigationMenu: BottomNavigationView get() = findViewById(R.id.bottomNavigationMenu)
val Activity.moreButton: View get() = findViewById(R.id.moreButton)

/**
 * requireView() throws while the fragment has no view, where the plugin's property gives null.
 */
val Fragment.transactionKeyboardView: TransactionKeyboard get() = requireView().findViewById(R.id.transactionKeyboardView)
val Fragment.maintenanceErrorOverlay: View get() = requireView().findViewById(R.id.maintenanceErrorOverlay)
val Fragment.noInternetConnectionOverlayView: NoInternetConnectionOverlay get() = requireView().findViewById(R.id.noInternetConnectionOverlayView)
val Fragment.bottomNavigationMenu: BottomNavigationView get() = requireView().findViewById(R.id.bottomNavigationMenu)
val Fragment.moreButton: View get() = requireView().findViewById(R.id.moreButton)
