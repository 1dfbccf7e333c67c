/*
 * Extension functions that hook callbacks into a RecyclerView. One fires when items are inserted
 * at position 0, one reports the last visible position whenever it changes during scrolling, and
 * one starts a SnapScroller smooth scroll. The first needs the adapter set beforehand and the
 * second needs a LinearLayoutManager, including subclasses.
 */
package app.settings2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.addOnScrollToStart(onFirstItemInserted: () -> Unit) {
    // The observer is attached to the adapter present now; setting a different adapter later
    // leaves it on the old one.
    adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            // Only insertions at the top trigger the callback, e.g. prepending a newest item;
            // appends or middle inserts do not.
            if (positionStart == 0) onFirstItemInserted()
        }
    }) ?: throw IllegalStateException("recycler view adapter must be set before using addOnFirstItemInsertedListener")
}

fun RecyclerView.addOnItemClick(action: (Int) -> Unit) {
    val view = this
    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        // This listener remembers the last value, so the action fires only when the last visible
        // position changes. A -1 (no visible item) is stored but never reported.
        var lastItem: Int? = null

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The cast throws if the layout manager is missing or not a LinearLayoutManager.
            val currentItem = (view.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

            if (lastItem == null || lastItem != currentItem) {
                lastItem = currentItem
                if (currentItem > -1) {
                    action(currentItem)
                }
            }
        }
    })
}

fun RecyclerView.smoothScrollTo(itemsPerScreenCount: Int, snapPreference: SnapPreference, predictItemsCount: Int? = null) {
    // Any failure, including a missing layout manager, is handed to Timber.d instead of
    // propagating.
    try {
        val scroller = SnapScroller(context, itemsPerScreenCount, predictItemsCount, snapPreference)
        (layoutManager ?: throw java.lang.IllegalStateException("layout manager must be set before using startSmoothScrollToFirstMessage function")).startSmoothScroll(scroller)
    } catch (error: Throwable) {
        timber.log.Timber.d(error)
    }
}
