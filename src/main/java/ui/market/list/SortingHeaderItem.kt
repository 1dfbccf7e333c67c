/*
 * List item for the sort header row; it carries the sorting type and reports view type 1.
 */
package ui.market.list

import app.recycler.ListItem

class SortingHeaderItem(val sortingType: String) : ListItem {

    override fun getViewType(): Int {
        return TYPE_HEADER
    }

    companion object {
        const val TYPE_HEADER: Int = 1
    }
}
