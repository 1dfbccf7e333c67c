/*
 * Turns BigDecimal, Double and displayable-value objects into text at a fixed number of decimal
 * places, rounding HALF_UP with setScale before any formatting. Currency values go through a
 * grouped DecimalFormat whose thousands separator is a space, later swapped for no-break spaces.
 * Percent values use an ungrouped pattern, and plain values use BigDecimal.toPlainString. The
 * private pattern builders and format factories build a new DecimalFormat on every call and share
 * only the two symbol sets. AmountFormatter exposes several of the extension functions as static
 * methods for Java callers.
 */
package app.settings2

import app.alerts.form.DisplayableValueWithCurrencyFormatting
import app.alerts.form.DisplayableValueWithPercentageFormatting
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * The grouping separator is a plain space so the pattern's "," renders as a gap;
 * formatCurrencyValue then replaces every space with a no-break space.
 */
private val groupingSymbols = DecimalFormatSymbols.getInstance(Locale.US).apply {
    groupingSeparator = ' '
    decimalSeparator = '.'
}

private val decimalSymbols = DecimalFormatSymbols.getInstance(Locale.US).apply {
    decimalSeparator = '.'
}

private fun groupedPattern(decimals: Int): String {
    // For example, decimals = 3 gives ".000" and the pattern ",##0.000", which renders 1234.5 as
    // "1 234.500".
    val decimalsPattern = if (decimals == 0) "" else "." + (0 until decimals).joinToString("") { "0" }
    return ",##0$decimalsPattern"
}

private fun ungroupedPattern(decimals: Int): String {
    val decimalsPattern = if (decimals == 0) "" else "." + (0 until decimals).joinToString("") { "0" }
    // Without grouping, "#0.00" renders 1234.5 as "1234.50".
    return "#0$decimalsPattern"
}

private fun groupedFormat(decimals: Int): DecimalFormat =
        DecimalFormat(groupedPattern(decimals), groupingSymbols)

private fun ungroupedFormat(decimals: Int): DecimalFormat =
        DecimalFormat(ungroupedPattern(decimals), decimalSymbols)

fun BigDecimal.formatWithOptionalPercent(
        numberOfDecimalPlaces: Int,
        isPercent: Boolean
): String {
    val formatter = ungroupedFormat(numberOfDecimalPlaces)
    // Rounding happens here, so DecimalFormat's own HALF_EVEN default never decides a digit: 2.345
    // at 2 places becomes 2.35, where HALF_EVEN would give 2.34.
    val formatted = formatter.format(setScale(numberOfDecimalPlaces, RoundingMode.HALF_UP))

    return if (isPercent) {
        formatted + "%"
    } else {
        formatted
    }
}

fun DisplayableValueWithCurrencyFormatting.formatCurrencyValue(
        showCurrencyCode: Boolean
): String {
    val formatter = groupedFormat(numberOfDecimalPlaces)
    val formatted = formatter.format(value.setScale(numberOfDecimalPlaces, RoundingMode.HALF_UP))

    // For example, 1234.5 at 2 places with a shown currency code becomes "1 234.50" plus the code.
    // The replace turns both the grouping gap and the gap before the code into no-break spaces, so
    // the line never wraps inside the amount.
    return (if (showCurrencyCode) {
        "$formatted $currencyCode"
    } else {
        formatted
    }).replace(" ", "\u00A0")
}

fun DisplayableValueWithCurrencyFormatting.formatAmount(showCurrencyCode: Boolean): String = formatCurrencyValue(showCurrencyCode)

fun DisplayableValueWithPercentageFormatting.formatValue(
        withRedundantZeros: Boolean
): String {
    // Without redundant zeros, the scale comes from the rounded, stripped value: 12.500 at 2
    // places becomes 12.50, then 12.5, so scale 1 and "12.5%". 100 becomes 1E+2 with scale -2,
    // which is coerced to 0, giving "100%".
    val decimals = if (withRedundantZeros) numberOfDecimalPlaces else
        value.setScale(numberOfDecimalPlaces, RoundingMode.HALF_UP).stripTrailingZeros().scale().coerceAtLeast(0)
    return value.formatWithOptionalPercent(
            decimals,
            true
    )
}

fun Double.formatDoubleToPlain(
        numberOfDecimalPlaces: Int
): String {
    // BigDecimal(Double) keeps the exact binary value (0.1 is slightly above 0.1), so the only
    // rounding is the HALF_UP setScale.
    return BigDecimal(this).toPlainScaledString(numberOfDecimalPlaces)
}

fun BigDecimal.toPlainScaledString(
        numberOfDecimalPlaces: Int
): String {
    // toPlainString never uses exponent notation, so 1E+2 at scale 0 prints "100".
    return setScale(numberOfDecimalPlaces, RoundingMode.HALF_UP).toPlainString()
}

object AmountFormatter {
    /** An amount in the grouped form of its currency type (CRYPTO 8 places, FIAT 2). */
    @JvmStatic fun formatAmount(value: Double, currencyType: String): String = BigDecimal(value).formatForCurrency(currencyType)
    @JvmStatic fun toPlainScaledString(value: BigDecimal, numberOfDecimalPlaces: Int): String = value.toPlainScaledString(numberOfDecimalPlaces)
    @JvmStatic fun formatDoubleToPlain(value: Double, numberOfDecimalPlaces: Int): String = value.formatDoubleToPlain(numberOfDecimalPlaces)
    @JvmStatic fun format(value: DisplayableValueWithCurrencyFormatting, showCurrencyCode: Boolean): String = value.formatCurrencyValue(showCurrencyCode)
    /**
     * This overload does no grouping and no symbols, unlike the currency overload above; it
     * matches toPlainScaledString.
     */
    @JvmStatic fun format(value: BigDecimal, numberOfDecimalPlaces: Int): String = value.toPlainScaledString(numberOfDecimalPlaces)
}
