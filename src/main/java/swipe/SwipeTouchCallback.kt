/*
 * Wraps ItemTouchHelper.SimpleCallback with drag flags 0 and the single swipe flag taken from the
 * chosen Direction, so the helper never starts a drag.
 */
package swipe

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipes rows away in one direction only (no dragging) and reports the swiped row's adapter
 * position with the direction; the row itself stays in the adapter, which decides what to do.
 */
class SwipeTouchCallback(
    private val direction: Direction,
    private val onSwiped: (position: Int, direction: Direction) -> Unit
) : ItemTouchHelper.SimpleCallback(0, direction.swipeFlag) {

    enum class Direction(val swipeFlag: Int) {
        LEFT_TO_RIGHT(ItemTouchHelper.RIGHT),
        /**
         * Named by the finger's motion: a right-to-left swipe uses ItemTouchHelper.LEFT.
         */
        RIGHT_TO_LEFT(ItemTouchHelper.LEFT)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        // A row that is already removed or not yet laid out has NO_POSITION and is not reported.
        if (position != RecyclerView.NO_POSITION) {
            onSwiped(position, this.direction)
        }
    }
}
