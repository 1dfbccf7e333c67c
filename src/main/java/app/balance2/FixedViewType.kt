/*
 * List item whose view type is the constant 5, for adapters that switch on getViewType.
 */
package app.balance2

import app.recycler.ListItem

class FixedViewType : ListItem {
    override fun getViewType(): Int = 5
}
