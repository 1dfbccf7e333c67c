/*
 * Draws a horizontal divider under each visible row, inset from both sides by the parent's padding
 * plus a fixed margin.
 */
package app.alsafen

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import net.ixmedor.bitcoin.R

class SpinnerDividerDecoration(context: Context, drawableRes: Int) : RecyclerView.ItemDecoration() {

    /**
     * Throws at construction if the resource gives no drawable.
     */
    private val drawable: Drawable = ContextCompat.getDrawable(context, drawableRes)!!
    private val margin: Int = context.resources.getDimension(R.dimen.marketsDropDownSideMargin).toInt()

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // With width 400, no padding and a margin of 16, each divider spans x 16 to 384.
        val left = parent.paddingLeft + margin
        val right = parent.width - parent.paddingRight - margin
        // One less than the visible child count, so no divider is drawn under the last row on
        // screen.
        val childCount = parent.childCount - 1

        for (i in 0 until childCount) {
            val child: View = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The divider starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            val top: Int = child.bottom + params.bottomMargin
            val bottom: Int = top + drawable.intrinsicHeight
            drawable.setBounds(left, top, right, bottom)
            drawable.draw(c)
        }
    }
}
