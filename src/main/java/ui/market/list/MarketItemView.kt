/*
 * Row-binding behavior shared by market list view holders: implementers expose their views, and
 * bindItem fills them from a TickerItem. It writes the name, price, favorite state, icon and
 * change figure. It then restyles the row depending on whether CurrencyIcons has an entry for the
 * base currency.
 */
package ui.market.list

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.exchange.presentation.CurrencyIcons
import app.market.ui.TickerItem
import app.settings2.colorFromAttr
import app.settings2.drawableFromAttr
import app.settings2.loadCurrencyIcon
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.view.MarketRateChangeTextView

interface MarketItemView {

    val isCompact: Boolean

    val currencyNameView: TextView

    val priceView: TextView

    val rateChangeView: MarketRateChangeTextView

    val iconView: ImageView

    val backgroundView: View

    /**
     * This is the row's root view; context reads from it and the adapter attaches its row click
     * handler to it.
     */
    val itemView2: View

    val context: Context
        get() = itemView2.context

    val favoriteCheckBox: CheckBox

    fun bindItem(market: TickerItem, withLabel: Boolean, spanCount: Int) {
        bindCurrencyName(market, withLabel)
        priceView.setText(market.formattedRate)

        favoriteCheckBox.isChecked = market.isFavorite()

        loadCurrencyIcon(iconView, market.baseCurrency)

        bindRateChange(market, spanCount)

        applyFanTokenStyle(market.baseCurrency)
    }

    /**
     * When spanCount is 0, the row shows the 24-hour change text and direction; any other value
     * shows the other change pair. This matches the figure MarketDiffCallback compares for the
     * same mode.
     */
    private fun bindRateChange(market: TickerItem, spanCount: Int) {
        if (spanCount == 0) {
            rateChangeView.setChange(
                market.getRateChange24Direction(),
                market.getRateChange24Text(),
                isCompact
            )
        } else {
            rateChangeView
                .setChange(
                    market.getRateChangeDirection(),
                    market.getRateChangeText(),
                    isCompact
                )
        }
    }

    /**
     * If withLabel is true, the row shows the ticker's formatted label; if false, it shows only
     * the base currency code.
     */
    private fun bindCurrencyName(
        market: TickerItem,
        withLabel: Boolean
    ) {
        currencyNameView.setText(
            if (withLabel) market.formatLabel(
                currencyNameView.context
            ) else market.baseCurrency
        )
    }

    /**
     * Both branches set the background and text colors, so a recycled row never keeps the styling
     * of the currency it showed before.
     */
    private fun applyFanTokenStyle(baseCurrencyCode: String) {
        val isFanToken: Boolean = CurrencyIcons.hasIcon(baseCurrencyCode)
        backgroundView.background = if (isFanToken) drawableFromAttr(context, R.attr.fanTokenBackgroundOverlayColor) else null
        val defaultTextColor = colorFromAttr(context, R.attr.marketListDefaultTextColor)
        val fanTokenTextColor = colorFromAttr(context, R.attr.fanTokenPrimaryTextColor)
        val textColorId = if (isFanToken) fanTokenTextColor else defaultTextColor
        priceView.setTextColor(textColorId)
        currencyNameView.setTextColor(textColorId)
    }
}
