package app.marketlist

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.ixmedor.bitcoin.R

class GridDividerDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    /**
     * The pixel dimension is truncated toward zero, e.g. 7.6 becomes 7.
     */
    private val dividerSpace = context.resources.getDimension(R.dimen.gridMarketDividerColumnSpace).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Add space on top and both sides of each cell; the first item gets none
        val itemPosition = parent.getChildAdapterPosition(view)
        // Position 0 keeps a zero rect; all other cells get left, right and top spacing but no
        // bottom spacing.
        if (itemPosition == 0) {
            // No space for the first item
        } else {
            outRect.left = dividerSpace
            outRect.right = dividerSpace
            outRect.top = dividerSpace
        }
    }
}
