/*
 * Wraps a currency amount field and its symbol label in one ConstraintLayout that is inflated at
 * construction. Every public setter forwards straight to a child view, and the amount text,
 * enabled state, integral-length limit and change listener all go to the amount field.
 */
package net.ixmedor.bitcoin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.cantor_currency_input.view.*
import net.ixmedor.bitcoin.R

class CantorCurrencyInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        // Passing this as the root attaches the inflated children directly to this layout, so the
        // synthetic child references used below resolve only after this runs.
        View.inflate(context, R.layout.cantor_currency_input, this)
    }

    fun setCurrencySymbol(symbol: String) {
        tvCurrencySymbol.text = symbol
    }

    fun setCurrencyText(text: String) {
        etCurrencyAmount.setText(text)
    }

    fun setInputState(enabled: Boolean) {
        etCurrencyAmount.isEnabled = enabled
    }

    fun setMaximumIntegralLength(maxIntegralLength: Int) {
        etCurrencyAmount.setMaxIntegralLength(maxIntegralLength)
    }

    fun setTextChangeListener(listener: (String) -> Unit) {
        etCurrencyAmount.setOnChangeListener(listener)
    }

}
