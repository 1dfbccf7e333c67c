/*
 * Custom ConstraintLayout that inflates view_deposit_text_field into itself and exposes the title,
 * text and warning contents as plain strings. Every accessor goes through findCachedView, which
 * looks a child up by id once, stores it in viewCache, and then casts it to the expected widget
 * type. setWarningVisible shows or hides the warning icon and warning text together.
 */
package app.exchange.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.resources2.ViewIds
import net.ixmedor.bitcoin.R

class DepositTextField constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

/**
 * Maps view ids to children that were already found; it is filled lazily and never cleared, so a
 * child replaced after its first lookup would still be served from here.
 */
private val viewCache: MutableMap<Int, View> = mutableMapOf()

init {
    // Inflating with this as the root attaches the layout's children directly to this view, which
    // lets findViewById on this view reach them.
    inflate(context, R.layout.view_deposit_text_field, this)
}

// cached findViewById
fun findCachedView(id: Int): View? {
    return viewCache.getOrPut(id) {
        // When findViewById yields null, the non-local return leaves findCachedView with null
        // before getOrPut stores anything, so a missing id is searched again on the next call.
        findViewById<View>(id) ?: return null
    }
}

fun getTitle(): String {
    return (findCachedView(ViewIds.titleTextView) as TextView).text.toString()
}

fun setTitle(value: String) {
    (findCachedView(ViewIds.titleTextView) as TextView).text = value
}

fun getText(): String {
    return (findCachedView(ViewIds.textView) as TextView).text.toString()
}

fun setText(value: String) {
    (findCachedView(ViewIds.textView) as TextView).text = value
}

fun setWarningVisible(value: Boolean) {
    (findCachedView(ViewIds.warningIconImageView) as AppCompatImageView).isVisible = value
    (findCachedView(ViewIds.warningTextView) as AppCompatTextView).isVisible = value
}

fun getWarningMessage(): String {
    return (findCachedView(ViewIds.warningTextView) as AppCompatTextView).text.toString()
}

fun setWarningMessage(value: String) {
    (findCachedView(ViewIds.warningTextView) as AppCompatTextView).text = value
}
}
