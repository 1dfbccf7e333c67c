/*
 * Maps the Direction enum to ItemTouchHelper swipe flags and forwards each finished swipe to the
 * lambda.
 */
package app.swipe

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe-to-act on list rows: rows can be swiped in the given direction only (no drag and drop),
 * and each swipe hands the row's adapter position and ItemTouchHelper's swipe direction to onSwiped.
 */
class SwipeCallback(
    direction: Direction,
    private val onSwiped: (position: Int, swipeDirection: Int) -> Unit
) : ItemTouchHelper.SimpleCallback(0, direction.swipeFlags) {

    enum class Direction(val swipeFlags: Int) {
        RIGHT_TO_LEFT(ItemTouchHelper.LEFT)
    }

    /**
     * With drag flags of 0 no drag starts, so this only meets the abstract contract.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // adapterPosition can be RecyclerView.NO_POSITION (-1) while adapter updates are pending;
        // it is forwarded unchanged.
        onSwiped(viewHolder.adapterPosition, direction)
    }
}
