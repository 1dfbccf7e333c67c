/*
 * A compound view that inflates view_top_transaction_button into itself, then sets the top image
 * and the background. The image comes from the first styled attribute in
 * transactionTopButtonAttrs, if one is set. The background is resolved from the theme attribute
 * transactionTopButtonBackgroundSelector. Child views are looked up by id through a per-instance
 * cache.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.RequiresApi
import androidx.annotation.StyleRes
import app.settings2.drawableFromAttr
import app.resources2.StyleableAttrs
import app.resources2.ViewIds
import net.ixmedor.bitcoin.R

class TransactionTopButton : FrameLayout {

    private val viewCache = HashMap<Int, View?>()

    /**
     * Used for XML inflation, with both style arguments set to zero.
     */
    @Suppress("WeakerAccess") constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    /**
     * The four-argument FrameLayout super constructor exists only from API 21, hence RequiresApi.
     */
    @Suppress("MemberVisibilityCanBePrivate") @RequiresApi(Build.VERSION_CODES.LOLLIPOP) constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0, @StyleRes defStyleRes: Int = 0) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.view_top_transaction_button, this)
        applyAttributes(attrs)
        applyBackground()
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        // Index 0 is the first entry of transactionTopButtonAttrs, and -1 marks that it was left
        // unset. recycle runs in finally, so the TypedArray is released even if the lookup or cast
        // throws.
        context.theme.obtainStyledAttributes(attrs, StyleableAttrs.transactionTopButtonAttrs, 0, 0).apply {
            try {
                val resourceId = getResourceId(0, -1)
                if (resourceId != -1) {
                    (findCachedView(ViewIds.topImageView) as ImageView).setImageResource(resourceId)
                }

            } finally {
                recycle()
            }
        }
    }

    private fun applyBackground() {
        background = context.drawableFromAttr(R.attr.transactionTopButtonBackgroundSelector)
    }

    /**
     * Only found views are cached, so an id that isn't present is searched again on every call.
     */
    private fun findCachedView(resourceId: Int): View? {
        var view = viewCache[resourceId]
        if (view == null) {
            view = findViewById(resourceId)
            if (view != null) viewCache[resourceId] = view
        }
        return view
    }

}
