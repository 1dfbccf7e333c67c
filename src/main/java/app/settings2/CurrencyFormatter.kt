/*
 * Formats Double amounts by a currency type string through English-locale DecimalFormat patterns.
 * "CRYPTO" gets exactly eight decimals and any other type gets two, and formatWithCurrency appends
 * the currency's name after a space.
 */
package app.settings2

import app.market.ui.Currency
import java.math.BigDecimal
import java.text.NumberFormat

fun Double.formatWithCurrency(currency: Currency): String {
    return "${formatByBalanceType(currency.currencyType)} ${currency.name}"
}

fun Double.formatCrypto(): String {
    // The fixed zeros pin the digit count, so 1.5 prints "1.50000000"; DecimalFormat rounds extra
    // digits HALF_EVEN.
    return formatNumber("0.00000000".toDecimalFormat())
}

fun Double.formatFiat(): String {
    return formatNumber("0.00".toDecimalFormat())
}

/**
 * The match is exact and case-sensitive, so "crypto" or any unknown type gets the two-place fiat
 * form.
 */
fun Double.formatByBalanceType(balanceType: String): String =
        if (balanceType != "CRYPTO") {
            formatFiat()
        } else {
            formatCrypto()
        }

fun Double.formatNumber(numberFormat: NumberFormat): String =
        numberFormat.format(this)

fun Double.toPlainNumberString(currencyType: String): String {
    val plainString = CurrencyFormat.toPlainCurrency(BigDecimal(this), currencyType)

    return plainString
}
