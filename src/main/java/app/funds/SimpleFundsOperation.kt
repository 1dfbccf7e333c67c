/*
 * A list row with no data, told apart from FundsOperation rows by view type 1.
 */
package app.funds

import app.recycler.ListItem

class SimpleFundsOperation() : ListItem {
    override fun getViewType() = 1
}
