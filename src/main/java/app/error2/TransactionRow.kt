/*
 * Turns one amount and rate pair into a display row of view type 1. The row holds the formatted
 * amount, the rate as a decimal and the formatted total in the pair's second currency.
 */
package app.error2

import app.market.ui.CurrencyPair
import app.settings2.formatByBalanceType
import app.settings2.CurrencyFormat
import java.math.BigDecimal
import market.offers.AmountRate

class TransactionRow(transaction: AmountRate, currencyPair: CurrencyPair) : ListItem {
    val formattedTotal: String
    val price: BigDecimal
    val formattedAmount: String
    override val viewType: Int = 1

    private fun formatTotal(transaction: AmountRate, currencyPair: CurrencyPair): String {
        // The total is rate times amount; for example, rate 2.5 and amount 4 give 10.
        val total = BigDecimal(transaction.rate).multiply(BigDecimal(transaction.amount))
        return CurrencyFormat.toPlainCurrency(total, currencyPair.secondName)
    }

    init {
        formattedAmount = transaction.amount.formatByBalanceType(currencyPair.firstName)
        price = BigDecimal(transaction.rate.toString())
        formattedTotal = formatTotal(transaction, currencyPair)
    }
}
