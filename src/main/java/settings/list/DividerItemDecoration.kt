/*
 * Draws a divider drawable after each visible child of a RecyclerView and reserves room for it.
 * The constructor checks the orientation, turns a dimension resource into a pixel side margin and
 * loads the divider drawable. getItemOffsets then pads each item by the divider's intrinsic size,
 * and onDraw paints the divider into that gap. Vertical lists get a horizontal line below each
 * child, inset by the margin at both ends; horizontal lists get an uninset vertical line to the
 * right of each child.
 */
package settings.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import net.ixmedor.bitcoin.R

class DividerItemDecoration(
        context: Context,
        orientation: Int,
        @DimenRes dividerMarginRes: Int = R.dimen.settingsSideMargin
) : RecyclerView.ItemDecoration() {

    private val divider: Drawable

    private var orientation = 0

    private val dividerMargin: Int

    init {
        val array = context.obtainStyledAttributes(ATTRS)
        array.recycle()
        // Any value other than RecyclerView.HORIZONTAL or VERTICAL throws IllegalArgumentException
        // here, so construction fails.
        setOrientation(orientation)
        // getDimension returns pixels as a float and toInt truncates, so 16.8px becomes a 16px
        // margin.
        dividerMargin = context.resources.getDimension(dividerMarginRes).toInt()
        // The !! makes construction throw if the drawable resource cannot be loaded.
        divider = ContextCompat.getDrawable(context, R.drawable.settings_divider)!!
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A vertical list stacks rows, so its separators are horizontal lines.
        if (orientation == RecyclerView.VERTICAL) {
            drawHorizontal(c, parent)
        } else {
            drawVertical(c, parent)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == RecyclerView.VERTICAL) {
            // Only the bottom edge is padded, and by exactly the divider's height, so
            // drawHorizontal's line fills that gap.
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        } else {
            outRect.set(0, 0, divider.intrinsicWidth, 0)
        }
    }

    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val left = child.right + params.rightMargin
            val right = left + divider.intrinsicHeight
            divider.setBounds(left, top, right, bottom)
            divider.draw(c)
        }
    }

    private fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Starting after the child's bottom margin places the line in the offset added by
            // getItemOffsets.
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider.intrinsicHeight
            // With a 400px-wide list, no padding and a 16px margin, the line runs from x=16 to
            // x=384.
            divider.setBounds(left + dividerMargin, top, right - dividerMargin, bottom)
            divider.draw(c)
        }
    }

    private fun setOrientation(orientation: Int) {
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw IllegalArgumentException("invalid orientation")
        }
        this.orientation = orientation
    }

    companion object {
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }
}
