/*
 * A number paired with its currency code and how many decimal places to show.
 */
package app.alerts.form

import java.math.BigDecimal

data class DisplayableValueWithCurrencyFormatting(
    val value: BigDecimal,
    val currencyCode: String,
    val numberOfDecimalPlaces: Int
)
