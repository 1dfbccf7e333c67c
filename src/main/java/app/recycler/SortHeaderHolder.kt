/*
 * Base holder for a sortable header that marks the active sort column with an up or down arrow on
 * the right of its text view. The subclass's isAscending decides which arrow is shown. The holder
 * remembers the last marked view, so marking a different view clears the arrow from the previous
 * one.
 */
package app.recycler

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.ixmedor.bitcoin.R

abstract class SortHeaderHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Passed to compoundDrawablePadding, which takes pixels, so this value is not scaled by
     * density.
     */
    private val drawablePadding = 16

    private var sortIndicator: TextView? = null

    private fun clearIndicator(view: TextView) {
        sortIndicator?.let { previous ->
            if (previous != view) {
                previous.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }
    
    private fun applyIndicator(textView: TextView, resId: Int) {
        clearIndicator(textView)
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0)
        textView.compoundDrawablePadding = drawablePadding
        sortIndicator = textView
    }

    protected fun setSortIndicator(textView: TextView) {
        if (isAscending()) {
            applyIndicator(textView, R.drawable.ic_sort_arrow_up)
        } else {
            applyIndicator(textView, R.drawable.ic_sort_arrow_down)
        }
    }

    abstract fun isAscending(): Boolean
}
