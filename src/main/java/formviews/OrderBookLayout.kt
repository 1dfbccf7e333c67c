/*
 * Looks up both balance text views once, at construction, and then either blanks them or fills
 * each with an available value and currency code from a BalanceDetails.
 */
package formviews

import android.view.View
import android.widget.TextView
import net.ixmedor.bitcoin.R
import wallet.BalanceDetails

/**
 * The pair's two balances above the order form: what is available in the first and in the second
 * currency, each with its code.
 */
class OrderBookLayout(view: View) {

    private val firstBalance: TextView = view.findViewById(R.id.firstBalanceValue)
    private val secondBalance: TextView = view.findViewById(R.id.secondBalanceValue)

    fun clear() {
        firstBalance.text = ""
        secondBalance.text = ""
    }

    fun bindBalance(details: BalanceDetails?) {
        // A null details or a missing side leaves that field empty. With only the base balance
        // known, the first field shows something like "12.5 EUR" and the second stays blank.
        firstBalance.text = details?.baseBalance?.let { it.getAvailableValue() + " " + it.getCurrencyCode() } ?: ""
        secondBalance.text = details?.quoteBalance?.let { it.getAvailableValue() + " " + it.getCurrencyCode() } ?: ""
    }
}
