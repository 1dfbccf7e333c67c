/*
 * Custom tab view with a title and an optional badge, whose title colour follows its selected
 * state. Both colours are resolved once at construction, and setSelected recolours the title
 * before passing the state on to the base view. All child access goes through findView, which
 * caches each view found by id, so the layout inflated in init must exist before title or the
 * badge methods are used.
 */
package app.tab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources2.ViewIds
import app.settings2.colorOf
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.view.badge.BadgeView

class TabWithBadge(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    @JvmField
    val views: MutableMap<Int, View> = mutableMapOf()

    private val selectedColor = colorOf(context, R.color.white)
    private val unselectedColor = colorOf(context, R.color.lightGrey)

    /**
     * Backed by the title TextView rather than a field, so reads reflect any text set on that view
     * directly.
     */
    var title: String
        get() = (findView(ViewIds.title_text_view) as TextView).text.toString()
        set(value) {
            (findView(ViewIds.title_text_view) as TextView).text = value
        }

    init {
        inflate(context, R.layout.view_tab_with_badge, this)
    }

    override fun setSelected(isSelected: Boolean) {
        // Recolours before the base class records the new state.
        updateColor(isSelected)
        super.setSelected(isSelected)
    }

    private fun updateColor(selected: Boolean) {
        val textColor = if (selected) selectedColor else unselectedColor
        (findView(ViewIds.title_text_view) as TextView).setTextColor(textColor)
    }

    fun setBadgeText(text: String?) {
        (findView(ViewIds.badgeView) as BadgeView).setText(text)
    }

    /**
     * GONE, not INVISIBLE, so a hidden badge takes no space in the layout.
     */
    fun setBadgeVisible(visible: Boolean) {
        (findView(ViewIds.badgeView) as BadgeView).visibility = if (visible) VISIBLE else GONE
    }

    fun findView(idRes: Int): View? {
        // A missing id returns null without being cached, so later calls look it up again.
        return views.getOrPut(idRes) { findViewById(idRes) ?: return null }
    }

}
