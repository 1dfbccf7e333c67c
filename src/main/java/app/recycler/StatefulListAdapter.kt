/*
 * Adds list-state queries and header insertion for lists that are built before they replace the
 * adapter's items. An empty list counts as both the empty state and the loading state; otherwise
 * the first item's view type decides.
 */
package app.recycler

abstract class StatefulListAdapter : BaseListAdapter() {

    protected open fun insertHeader(list: MutableList<ListItem>) {
        val headerItem = createHeaderItem()
        // No header is added to an empty list or to one that starts with a content or empty item.
        if (headerItem != null && list.isNotEmpty()
            && list[0].getViewType() != VIEW_TYPE_CONTENT && list[0].getViewType() != VIEW_TYPE_EMPTY
        ) {
            list.add(0, headerItem)
        }
    }

    protected fun hasSameSize(list: List<ListItem>): Boolean {
        return getItems().size == list.size
    }

    fun isEmptyState(): Boolean {
        return isEmpty() || getItems()[0].getViewType() == VIEW_TYPE_EMPTY
    }

    fun isLoading(): Boolean {
        return isEmpty() || getItems()[0].getViewType() == VIEW_TYPE_LOADER
    }

    protected open fun isEmpty() : Boolean {
        return getItems().isEmpty()
    }

    protected fun withHeader(list: List<ListItem>): List<ListItem> {
        // Working on a copy leaves the caller's list unchanged.
        val result: MutableList<ListItem> = mutableListOf()
        result.addAll(list)
        insertHeader(result)
        return result
    }

}
