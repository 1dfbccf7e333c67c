/*
 * Header row of a sortable balance list. The sorting mode string picks which header, currency or
 * balance, shows the sort indicator and in which direction. A numeric state picks the text of the
 * value header. The indicator is set once at construction and again only when setSortingMode gets
 * a different mode.
 */
package balance

import android.view.View
import android.widget.TextView
import app.recycler.SortHeaderHolder
import net.ixmedor.bitcoin.R

class BalanceHeaderHolder(
    itemView: View,
    balanceSortingMode: String
) : SortHeaderHolder(itemView) {

    private var sortingMode: String = balanceSortingMode

    /**
     * Runs after sortingMode is assigned above, because initializers run in declaration order, so
     * getHeaderView sees the constructor's mode.
     */
    init {
        setSortIndicator(getHeaderView())
    }

    val balanceHeader: TextView get() = itemView.findViewById(R.id.balanceHeaderTextView)
    val currencyHeader: TextView get() = itemView.findViewById(R.id.currencyHeaderTextView)

    /**
     * Any mode other than the two currency-name modes, unknown strings included, puts the
     * indicator on the balance header.
     */
    private val isCurrencySorting: Boolean
        get() = sortingMode == "currency_name_asc" ||
                sortingMode == "currency_name_desc"

    /**
     * Every mode not listed here, unknown ones too, counts as descending.
     */
    override fun isAscending(): Boolean =
        sortingMode == "amount_asc" ||
                sortingMode == "currency_name_asc"

    fun getHeaderView(): TextView {
        return if (isCurrencySorting) currencyHeader else balanceHeader
    }

    fun bindHeader(state: Int, defaultCurrency: String) {
        // A state other than 0, 1 or 2 leaves the header text unchanged.
        when (state) {
            0 -> showEmptyHeader()
            1 -> showValueWithCurrency(defaultCurrency)
            2 -> showHiddenHeader()
        }
    }

    private fun showEmptyHeader() {
        itemView.findViewById<TextView>(R.id.valueHeaderTextView).setText(2131951686)
    }

    private fun showValueWithCurrency(defaultCurrency: String) {
        // The value_with_currency string is used as a format pattern, with the default currency as
        // its argument.
        itemView.findViewById<TextView>(R.id.valueHeaderTextView).text =
            String.format(itemView.context.getString(R.string.value_with_currency), defaultCurrency)
    }

    private fun showHiddenHeader() {
        itemView.findViewById<TextView>(R.id.valueHeaderTextView).setText(2131951684)
    }

    fun setSortingMode(mode: String) {
        if (mode != sortingMode) {
            sortingMode = mode
            setSortIndicator(getHeaderView())
        }
    }

}
