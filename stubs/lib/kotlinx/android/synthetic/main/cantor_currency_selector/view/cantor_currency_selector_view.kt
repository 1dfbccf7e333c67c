// Stands in for the view properties that the Kotlin Android Extensions plugin would generate for
// layout cantor_currency_selector (for View receivers, the .view variant); the plugin cannot run
// here, as it is not served at the compiler's version. Only the properties that
// CantorCurrencySelector.kt uses; each looks its view up by id on every access, without the
// plugin's cache.
package kotlinx.android.synthetic.main.cantor_currency_selector.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import net.ixmedor.bitcoin.R

val View.ivCurrencyIcon: ImageView get() = findViewById(R.id.ivCurrencyIcon)
val View.tvCurrencyCode: TextView get() = findViewById(R.id.tvCurrencyCode)
val View.tvBalanceName: TextView get() = findViewById(R.id.tvBalanceName)
val View.tvAvailableBalance: TextView get() = findViewById(R.id.tvAvailableBalance)
