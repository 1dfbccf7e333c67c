package net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts

import net.ixmedor.bitcoin.stockExchange.widget.currencyEditText.CurrencyEditTextLayout

/**
 * Compares the field text with the exact zero string, so "0" does not match "0.00" when the scale
 * is 2.
 */
fun hasZeroValue(editText: CurrencyEditTextLayout, currencyScale: Int): Boolean {
    val zeroValue = buildZeroValue(currencyScale)
    return editText.text == zeroValue
}

// "0" followed by as many zero decimals as the scale asks for, e.g. "0.00" for 2.
fun buildZeroValue(currencyScale: Int): String {
    return when {
        currencyScale > 0 -> "0." + (0 until currencyScale)
            .joinToString("") { "0" }
        else -> "0"
    }
}
