/*
 * Shows a currency pick field: the layout is inflated into this ConstraintLayout with its own
 * background, and setIconAndText switches between a chosen code with its icon and a prompt with
 * the icon hidden.
 */
package net.ixmedor.bitcoin.account.settings.alert.addoredit.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import kotlinx.android.synthetic.main.view_market_currency_picker.view.*
import net.ixmedor.bitcoin.R
import app.settings2.drawableOf
import app.settings2.loadCurrencyIcon

class CurrencyPickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        inflate(context, R.layout.view_market_currency_picker, this)
        background = drawableOf(context, R.drawable.currency_picker_background)
    }

    /**
     * A null code shows the prompt string and hides the icon; a non-null code becomes the text,
     * and its icon is loaded before it is made visible.
     */
    fun setIconAndText(code: String?) {
        txtMarketCurrencyText.text = code ?: context.getString(R.string.pick_currency_text)
        if (code != null) imageView.loadCurrencyIcon(code)
        imageView.isVisible = code != null
    }
}
