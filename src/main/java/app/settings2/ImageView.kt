/*
 * Loads currency icons into ImageViews through Glide, showing currency_blank until the image
 * arrives.
 */
package app.settings2

import android.widget.ImageView
import app.exchange.presentation.CurrencyIcons
import com.bumptech.glide.Glide
import net.ixmedor.bitcoin.R

fun ImageView.loadCurrencyIcon(currencyCode: String) {
    val icon = CurrencyIcons.getIconUrl(currencyCode)
    // Clearing first cancels any earlier request on this view, so a reused view does not end up
    // showing the previous currency's icon.
    Glide.with(this).clear(this)
    Glide.with(this).load(icon).placeholder(R.drawable.currency_blank).into(this)
}

/**
 * The same as imageView.loadCurrencyIcon(currencyCode), in the form several callers use.
 */
@JvmName("loadCurrencyIconInto")
fun loadCurrencyIcon(imageView: ImageView, currencyCode: String) = imageView.loadCurrencyIcon(currencyCode)

fun ImageView.loadIcon(iconUrl: String) {
    Glide.with(this).clear(this)
    Glide.with(this).load(iconUrl).placeholder(R.drawable.currency_blank).into(this)
}
