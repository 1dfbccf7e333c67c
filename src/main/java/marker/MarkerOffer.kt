/*
 * As a data class, markers with equal type, pair and direction compare equal and hash alike, so
 * changing only the sort direction yields a different marker.
 */
package marker

import app.market.ui.CurrencyPair
import app.recycler.ListItem

/**
 * A row that marks a section of the user's offer list for a pair: type 21 heads the offers (top
 * padding row), type 22 heads the stop offers (end padding row). The type is also the row's view
 * type. The direction is the rate sort shown on the marker, null until the list is sorted.
 */
data class MarkerOffer(
    val type: Int,
    val currencyPair: CurrencyPair,
    val direction: SortDirection?
) : ListItem {

    enum class SortDirection {
        RATE_ASCENDING, RATE_DESCENDING
    }

    override fun getViewType(): Int = type
}
