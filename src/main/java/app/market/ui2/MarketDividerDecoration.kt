/*
 * Draws a horizontal line drawable under each visible RecyclerView row except the last. Each line
 * is inset from both sides by the parent's padding plus a side margin.
 */
package app.market.ui2

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import net.ixmedor.bitcoin.R

class MarketDividerDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    /**
     * ContextCompat.getDrawable may return null, in which case the !! below throws.
     */
    private var divider: Drawable? = ContextCompat.getDrawable(context, R.drawable.market_compact_line_divider)

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Read on every draw pass and truncated to whole pixels.
        val sideMargin = context.resources.getDimension(R.dimen.marketsSideMargin).toInt()
        val leftBound = parent.paddingLeft + sideMargin
        val rightBound = parent.width - parent.paddingRight - sideMargin

        // No divider is drawn below the last child.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            
            // The line starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider!!.intrinsicHeight
            
            divider?.setBounds(leftBound, top, rightBound, bottom)
            divider?.draw(c)
        }
    }
}
