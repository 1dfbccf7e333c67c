package balances

import app.recycler.ListItem

/**
 * List item with the fixed priority view type.
 */
class FixedPriority : ListItem {
    /**
     * A constant view type of 1, so the adapter can tell this fixed priority row apart from other
     * items.
     */
    override fun getViewType(): Int {
        return 1
    }
}
