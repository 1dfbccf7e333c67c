/*
 * Keeps three values across scroll callbacks: the page counter, the item count last seen, and
 * whether a request is outstanding. loading starts true, so nothing fires before the first rows
 * arrive, and each request sets it again until the count grows.
 */
package app.balance.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled near its end: once the last visible row is
 * within [visibleThreshold] rows of the end and no page is being waited for. A page counts as
 * loaded when the item count grows; a shrinking count means the list was replaced and starts over.
 */
abstract class EndlessScrollListener(
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {

    private val visibleThreshold = 5
    private var currentPage = 0
    private var previousTotalItemCount = 0
    private var loading = true

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0
            previousTotalItemCount = totalItemCount
            // A list reset to empty waits for its first rows; a shorter non-empty list may request
            // at once.
            loading = totalItemCount == 0
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        // Example: 20 items with the last visible at 15 gives 15 + 5 = 20, not above 20, so
        // nothing; at 16 it requests page 1.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++
            onLoadMore(currentPage, totalItemCount, recyclerView)
            loading = true
        }
    }
}
