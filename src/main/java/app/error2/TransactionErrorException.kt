/*
 * Builds a multi-line error message from string resources. It always has two fixed lines, and when
 * a ticker item is held it adds one precision line for each currency of that item's pair.
 */
package app.error2

import android.content.Context
import app.market.ui.TickerItem

class TransactionErrorException : Throwable() {
    private var transaction: TickerItem? = null

    fun buildMessage(context: Context): String {
        val message: String
        // trimIndent removes the common leading indent, so each resource string starts its own
        // line without leading spaces.
        message = if (transaction != null) {
            val precisionFirst = context.getString(2131954928,
                    transaction!!.currencyPair.firstCode, transaction!!.sortOrder.toString())
            val precisionSecond = context.getString(2131954928,
                    transaction!!.currencyPair.secondCode, transaction!!.volumePrecision.toString())
            """
            ${context.getString(2131952114)}
            ${context.getString(2131954929)}
            $precisionFirst
            $precisionSecond
            """.trimIndent()
        } else {
            """
            ${context.getString(2131952114)}
            ${context.getString(2131954929)}  
            """.trimIndent()
        }
        return message
    }
}
