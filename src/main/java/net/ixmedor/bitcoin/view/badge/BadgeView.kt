/*
 * Compound view that inflates view_badge into itself and sets the text of its badge label.
 */
package net.ixmedor.bitcoin.view.badge

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources2.ViewIds
import net.ixmedor.bitcoin.R

class BadgeView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        View.inflate(context, R.layout.view_badge, this)
    }

    fun setText(text: String?) {
        // Null clears the label instead of failing. The label is looked up by id on each call.
        val s = text ?: ""
        findViewById<TextView>(ViewIds.badgeText).text = s
    }
}
