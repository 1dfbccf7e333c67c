/*
 * Shows one currency row: an icon chosen by currency code, the code itself, a balance name and an
 * available-balance string. All four are set together by a single bind call once the layout has
 * been inflated.
 */
package net.ixmedor.bitcoin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.settings2.loadCurrencyIcon
import kotlinx.android.synthetic.main.cantor_currency_selector.view.*
import net.ixmedor.bitcoin.R

class CantorCurrencySelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        View.inflate(context, R.layout.cantor_currency_selector, this)
    }

    fun bindCurrency(currencyCode: String, balanceName: String, availableBalance: String) {
        // The same currency code drives both the icon lookup and the label text below.
        ivCurrencyIcon.loadCurrencyIcon(currencyCode)
        tvCurrencyCode.text = currencyCode
        tvBalanceName.text = balanceName
        tvAvailableBalance.text = availableBalance

    }
}
