/*
 * Text view that renders a market value with a trend. setChange picks a no-change, increase or
 * decrease style (left icon, color and an optional bordered background) or a neutral no-data
 * style. Two other entry points decorate the text by a transaction-type string instead. Bordered
 * backgrounds load asynchronously through Glide, so they appear after the call returns, while
 * clear and setNoData drop the background immediately.
 */
package net.ixmedor.bitcoin.view

import com.bumptech.glide.request.transition.Transition
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import net.ixmedor.bitcoin.R
import com.bumptech.glide.request.target.SimpleTarget

class MarketRateChangeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private fun getColorWithTheme(attr: Int): Int {
        val typedValue = TypedValue()
        // resolveRefs true follows attribute references down to the final value, so data holds the
        // resolved value itself, which is then used as a color int.
        context.theme.resolveAttribute(attr, typedValue, true)
        return typedValue.data
    }

    private fun loadBackground(@DrawableRes backgroundId: Int) {
        com.bumptech.glide.Glide.with(context)
            .load(backgroundId)
            .into(object : SimpleTarget<Drawable>() {

                override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
                    // Runs when Glide delivers the drawable on the main thread, replacing whatever
                    // background is current at that moment.
                    background = drawable
                }

            })
    }

    private fun applyChangeBackground(shouldAddBackground: Boolean, backgroundId: Int) {
        // Without a border any previous trend background is removed, so switching from bordered to
        // plain output leaves no old border behind.
        if (shouldAddBackground) loadBackground(backgroundId) else background = null
    }

    private fun showDecrease(value: String, shouldAddBackground: Boolean) {
        text = value
        setLeftDrawable(R.drawable.ic_market_decrease)
        setTextColor(ContextCompat.getColor(context, R.color.marketDecreasePriceChange))
        applyChangeBackground(shouldAddBackground, R.drawable.market_decrease_change_border)
    }

    private fun showIncrease(value: String, shouldAddBackground: Boolean) {
        text = value
        setLeftDrawable(R.drawable.ic_market_increase)
        setTextColor(ContextCompat.getColor(context, R.color.marketIncreasePriceChange))
        applyChangeBackground(shouldAddBackground, R.drawable.market_increase_change_border)
    }

    private fun showNoChange(value: String, shouldAddBackground: Boolean) {
        text = value
        setLeftDrawable(R.drawable.ic_market_no_change)
        setTextColor(ContextCompat.getColor(context, R.color.marketNoPriceChange))
        applyChangeBackground(shouldAddBackground, R.drawable.marker_no_change_border)
    }

    private fun setLeftDrawable(@DrawableRes leftDrawable: Int) {
        // Only the left slot is used. 0 in the other slots, and 0 here via noDrawable, means no
        // drawable.
        setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0)
    }

    private fun setNoData(value: String) {
        text = value
        setLeftDrawable(noDrawable)
        setTextColor(getColorWithTheme(R.attr.marketRateChangeDefaultTextColor))
        background = null
    }

    fun clear() {
        // Text color is left unchanged; only the text, icon and background are reset.
        text = ""
        setLeftDrawable(noDrawable)
        background = null
    }

    fun clearLeftDrawable() {
        setLeftDrawable(noDrawable)
    }

    // type: 1 = no change, 2 = increase, 3 = decrease; any other value is shown without a trend
    fun setChange(type: Int, value: String?, hasBorder: Boolean = false) {
        // A null value leaves the view untouched. For example, setChange(2, null) keeps the
        // previous text and style, while setChange(7, "0.00") shows the no-data style.
        if (value != null) when (type) {
            1 -> showNoChange(value, hasBorder)
            2 -> showIncrease(value, hasBorder)
            3 -> showDecrease(value, hasBorder)
            else -> setNoData(value)
        }
    }

    fun showTypeValue(type: String, value: String) {
        text = value
        // The match is case-sensitive: only exactly "Sell" gets pinkyRed, and every other string,
        // including "sell", gets mint. Icon and background are not touched.
        setTextColor(ContextCompat.getColor(context, if(type == "Sell") R.color.pinkyRed else R.color.mint))
    }

    fun showTransactionValue(transactionType: String, value: String) {
        // Sets only the text and icon, keeping the current color and background.
        text = value
        if(transactionType == "Sell") {
            setLeftDrawable(R.drawable.ic_market_decrease)
        } else if(transactionType == "Buy") {
            setLeftDrawable(R.drawable.ic_market_increase)
        } else {
            clearLeftDrawable()
        }
    }

    companion object {

        @DrawableRes
        private val noDrawable = 0
    }

}
