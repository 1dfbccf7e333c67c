/*
 * Draws a line under each offer row, inset from both sides. getItemOffsets reserves the line's
 * height below every item except the adapter's last one. onDraw paints the drawable into that gap
 * beneath the rows.
 */
package app.offers.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import net.ixmedor.bitcoin.R

class OfferDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Added to the RecyclerView's own padding on both sides, so the line is narrower than the
     * rows.
     */
    private val sideMargin = context.resources.getDimension(R.dimen.offerSideMargin).toInt()

    private val divider: Drawable? = ContextCompat.getDrawable(context, R.drawable.market_compact_line_divider)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        // Compares against the item count from State, so with 5 items the row at adapter position
        // 4 gets no bottom gap.
        val lastHolder = layoutParams.getAbsoluteAdapterPosition() == state.getItemCount() - 1
        if (lastHolder) {
            outRect.setEmpty() // skip for last
        } else {
            outRect.set(0, 0, 0, divider!!.intrinsicHeight)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + sideMargin
        val right = (parent.width - parent.paddingRight) - sideMargin
        // Stops one short of the attached children, so the lowest child on screen gets no line
        // even when more items follow it.
        val childCount = parent.childCount - 1
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val holderPosition = parent.getChildAdapterPosition(child)
            if (RecyclerView.NO_POSITION != holderPosition) {
                val holder = parent.adapter!!.getItemViewType(holderPosition)
                // Rows of view type 4 are drawn without a line, although getItemOffsets still
                // reserves the gap beneath them.
                if (holder == 4) {
                    continue
                }
                val params = child.layoutParams as RecyclerView.LayoutParams
                // The line starts below the child's bottom margin and spans the drawable's height,
                // or zero height when the drawable is missing.
                val top = child.bottom + params.bottomMargin
                val bottom = top + (divider?.intrinsicHeight ?: 0)
                divider?.setBounds(left, top, right, bottom)
                divider?.draw(c)
            }
        }
    }
}
