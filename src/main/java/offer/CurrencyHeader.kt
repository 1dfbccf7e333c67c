/*
 * A list row for a currency-pair header that is also a sticky header. Equality uses both pair and
 * label, while hashing uses the pair only.
 */
package offer

import app.market.ui.CurrencyPair
import app.recycler.ListItem
import com.brandongogetap.stickyheaders.exposed.StickyHeader
import java.util.Objects

class CurrencyHeader(
    var currencyPair: CurrencyPair,
    var label: String?
) : ListItem, StickyHeader {
    // view type of currency headers
    override fun getViewType(): Int {
        return 4
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check means subclasses are never equal to a CurrencyHeader.
        if (other == null || javaClass != other.javaClass) return false
        val that: CurrencyHeader = other as CurrencyHeader
        return currencyPair == that.currencyPair &&
                label == that.label
    }

    /**
     * Omitting label still keeps hashCode consistent with equals, because equal headers share a
     * pair.
     */
    override fun hashCode(): Int {
        return Objects.hash(currencyPair)
    }
}
