/*
 * A ConstraintLayout that inflates market_icon_layout and shows the icons of a currency pair's
 * first and second codes. It loads each icon into its image view through loadCurrencyIcon, and the
 * image views are looked up through a per-instance cache.
 */
package net.ixmedor.bitcoin.utils.marketIconlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.RequiresApi
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.settings2.loadCurrencyIcon
import app.resources2.ViewIds
import net.ixmedor.bitcoin.R
import app.market.ui.CurrencyPair

class MarketIconLayout : ConstraintLayout {

    private val viewCache = HashMap<Int, View?>()

    /**
     * XML inflation constructor; it delegates with zero style values.
     */
    @Suppress("WeakerAccess")
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    /**
     * Needs API 21 because it calls the four-argument super constructor.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context,
                attrs: AttributeSet? = null,
                @AttrRes defStyleAttr: Int = 0,
                @StyleRes defStyleRes: Int = 0) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.market_icon_layout, this)
    }

    /**
     * getOrPut treats a stored null like an absent key, so a missing view is looked up again on
     * the next call instead of being cached as absent.
     */
    private fun findCachedView(resourceId: Int): View? = viewCache.getOrPut(resourceId) { findViewById(resourceId) }

    /**
     * The first code goes to firstCurrencyImageView and the second to secondCurrencyImageView.
     */
    fun setCurrencyIcons(firstCurrencyCode: String, secondCurrencyCode: String) {
        (findCachedView(ViewIds.firstCurrencyImageView) as ImageView).loadCurrencyIcon(firstCurrencyCode)
        (findCachedView(ViewIds.secondCurrencyImageView) as ImageView).loadCurrencyIcon(secondCurrencyCode)
    }

    fun setCurrencyPair(currencyPair: CurrencyPair) {
        setCurrencyIcons(currencyPair.firstCode, currencyPair.secondCode)
    }

}
