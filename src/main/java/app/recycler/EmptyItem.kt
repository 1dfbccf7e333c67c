/*
 * List entry that makes BaseListAdapter bind its empty-list row.
 */
package app.recycler

class EmptyItem : ListItem {

    override fun getViewType(): Int {
        return BaseListAdapter.VIEW_TYPE_EMPTY
    }
}
