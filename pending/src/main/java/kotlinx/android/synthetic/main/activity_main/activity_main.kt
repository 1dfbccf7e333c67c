// Stands in for the view properties that the Kotlin Android Extensions plugin would generate for
// layout activity_main (for Activity receivers); the plugin cannot run here, as it is not served at
// the compiler's version. Only the properties that net/ixmedor/bitcoin/main/MainActivity.kt uses;
// each looks its view up by id on every access, without the plugin's cache. It waits in pending/
// (not stubs/lib) because TransactionKeyboard does; it belongs in stubs/lib once that compiles.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.ImageView
import com.google.android.material.bottomnavigation.BottomNavigationView
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.stockExchange.widget.TransactionKeyboard
import net.ixmedor.bitcoin.view.MaintenanceErrorOverlay
import net.ixmedor.bitcoin.view.NoInternetConnectionOverlay

val Activity.bottomNavigationMenu: BottomNavigationView get() = findViewById(R.id.bottomNavigationMenu)
val Activity.moreButton: ImageView get() = findViewById(R.id.moreButton)
val Activity.transactionKeyboardView: TransactionKeyboard get() = findViewById(R.id.transactionKeyboardView)
val Activity.noInternetConnectionOverlayView: NoInternetConnectionOverlay get() = findViewById(R.id.noInternetConnectionOverlayView)
val Activity.maintenanceErrorOverlay: MaintenanceErrorOverlay get() = findViewById(R.id.maintenanceErrorOverlay)
