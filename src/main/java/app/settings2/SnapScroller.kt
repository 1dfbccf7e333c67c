/*
 * A RecyclerView smooth scroller that scrolls to a set position and aligns it vertically by a
 * SnapPreference.
 */
package app.settings2

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class SnapScroller(
    context: Context,
    position: Int,
    private val fixedOffset: Int?,
    private val snapPreference: SnapPreference
) : LinearSmoothScroller(context) {

    init {
        targetPosition = position
    }

    override fun getVerticalSnapPreference() = when (snapPreference) {
        SnapPreference.SNAP_TO_START -> SNAP_TO_START
        SnapPreference.SNAP_TO_END -> SNAP_TO_END
    }

    /**
     * A non-null fixedOffset is returned as the time for every distance dx, so each scroll step
     * takes that time whatever its length.
     */
    override fun calculateTimeForScrolling(dx: Int): Int {
        val offset = fixedOffset

        return if (offset == null) {
            super.calculateTimeForScrolling(dx)
        } else {
            offset
        }
    }
}
