/*
 * List item wrapping a currency pair, shown with view type 4.
 */
package orders

import app.market.ui.CurrencyPair
import app.recycler.ListItem
import marker.PairMarker

class CurrencyPairItem(
    val currencyPair: CurrencyPair,
) : ListItem,
    PairMarker {
    override fun getViewType(): Int = 4
}
