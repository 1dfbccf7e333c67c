/*
 * Formats and rescales BigDecimal amounts by a currency type string: "CRYPTO" means 8 decimals,
 * "FIAT" means 2, and any other string throws IllegalArgumentException. Formatted strings come
 * from shared DecimalFormat instances that group with spaces. Plain strings come from setScale
 * with HALF_UP. The CurrencyFormat object forwards to the same extension functions.
 */
package app.settings2

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

// Amounts are grouped with spaces and use '.' as the decimal separator.
private val symbols =
    DecimalFormatSymbols.getInstance(Locale.US).apply {
        groupingSeparator = ' '
        decimalSeparator = '.'
    }
/**
 * The pattern groups integer digits by three, so 1234567.891 as FIAT prints "1 234 567.89".
 * DecimalFormat rounds HALF_EVEN by default, so 2.345 prints "2.34" here, while toPlainCurrency
 * gives "2.35".
 */
private val fiatFormat = DecimalFormat(",##0.00", symbols)
private val cryptoFormat = DecimalFormat(",##0.00000000", symbols)
/**
 * The % suffix multiplies by 100, so 0.1234 prints "12.34%", and the pattern has no grouping
 * separator.
 */
private val percentFormat = DecimalFormat(
    "#0.00%",
    DecimalFormatSymbols.getInstance(Locale.US).apply {
        decimalSeparator = '.'
    }
)

fun BigDecimal.getScaledBigDecimal(currencyType: String): BigDecimal = setScale(
    when (currencyType) {
        "CRYPTO" -> 8
        "FIAT" -> 2
        else -> throw IllegalArgumentException("Unsupported currency type: '$currencyType'")
    }, RoundingMode.HALF_UP
)

fun BigDecimal.formatForCurrency(currencyType: String): String {
    return when (currencyType) {
        "CRYPTO" -> cryptoFormat
        "FIAT" -> fiatFormat
        else -> throw IllegalArgumentException("Unsupported currency type: '$currencyType'")
    }.format(this)
}

fun BigDecimal.toPlainCurrency(currencyType: String): String = getScaledBigDecimal(currencyType).toPlainString()
fun BigDecimal.toPlainCurrency(scale: Int): String = setScale(scale, RoundingMode.HALF_UP).toPlainString()

fun BigDecimal.formatPercent(): String = percentFormat.format(this)

/**
 * The same formatting for callers that name it through CurrencyFormat, Java callers included.
 */
object CurrencyFormat {
    @JvmStatic fun toPlainCurrency(value: BigDecimal, currencyType: String): String = value.toPlainCurrency(currencyType)
    @JvmStatic fun toPlainCurrency(value: BigDecimal, scale: Int): String = value.toPlainCurrency(scale)
    @JvmStatic fun scaleForCurrency(value: BigDecimal, currencyType: String): BigDecimal = value.getScaledBigDecimal(currencyType)
    @JvmStatic fun formatForCurrency(value: BigDecimal, currencyType: String): String = value.formatForCurrency(currencyType)
    @JvmStatic fun formatAmount(value: BigDecimal, currencyType: String): String = value.formatForCurrency(currencyType)
    @JvmStatic fun format(value: BigDecimal?, currencyType: String): String? = value?.formatForCurrency(currencyType)
    @JvmStatic fun formatPercent(value: BigDecimal): String = value.formatPercent()
}
