/*
 * Produces a localized buy or sell title for a trade from an amount, a side string and a currency
 * pair. getTitle picks the short form or the full form. Both forms compare the side to "Buy"
 * through AmountParser.isEqual, so any other value is treated as a sell.
 */
package app.error2

import android.content.Context
import app.market.ui.CurrencyPair
import app.settings2.AmountParser

class TransactionTitle(private val amount: String, private val transactionType: String, private val currencyPair: CurrencyPair,
                       private val amountFirst: Boolean, private val simpleTitle: Boolean) {

    private fun isBuy(): Boolean {
        return AmountParser.isEqual(transactionType, "Buy")
    }

    // Title string resource depends on the side and on whether the amount comes first
    private fun buildFullTitle(context: Context): String {
        val resId = when {
            isBuy() && amountFirst -> 2131954627
            isBuy() && !amountFirst -> 2131954626
            !isBuy() && amountFirst -> 2131954629
            !isBuy() && !amountFirst -> 2131954628
            else -> 0
        }
        // Amount-first titles take two format arguments, the amount and the first code. The others
        // take the first code, the amount and the second code.
        return if (amountFirst) context.getString(resId, amount, currencyPair.firstCode)
        else context.getString(resId, currencyPair.firstCode, amount, currencyPair.secondCode)
    }

    private fun buildSimpleTitle(context: Context): String {
        val resId = if (isBuy()) 2131954901 else 2131954902
        return context.getString(resId, amount, currencyPair.firstCode)
    }

    fun getTitle(context: Context): String {
        return if (simpleTitle) buildSimpleTitle(context) else buildFullTitle(context)
    }
}
