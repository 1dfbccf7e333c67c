/*
 * List item with no data, shown with view type 2.
 */
package orders

import app.recycler.ListItem

class OrderTypeTwo : ListItem {
    override fun getViewType(): Int = 2
}
