/*
 * Header row in the market list, drawn with view type 1.
 */
package app.alsafen

import app.recycler.ListItem

class CurrencyHeaderItem(val defaultCurrencyName: String) : ListItem {
    override fun getViewType(): Int = 1
}
