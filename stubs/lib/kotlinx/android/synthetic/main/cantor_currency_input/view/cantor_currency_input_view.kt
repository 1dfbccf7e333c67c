// Stands in for the view properties that the Kotlin Android Extensions plugin would generate for
// layout cantor_currency_input (for View receivers, the .view variant); the plugin cannot run here,
// as it is not served at the compiler's version. Only the properties that CantorCurrencyInput.kt
// uses; each looks its view up by id on every access, without the plugin's cache.
package kotlinx.android.synthetic.main.cantor_currency_input.view

import android.view.View
import android.widget.TextView
import net.ixmedor.bitcoin.view.CryptoEditText
import net.ixmedor.bitcoin.R

val View.tvCurrencySymbol: TextView get() = findViewById(R.id.tvCurrencySymbol)
val View.etCurrencyAmount: CryptoEditText get() = findViewById(R.id.etCurrencyAmount)
