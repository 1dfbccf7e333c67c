/*
 * A percentage number paired with how many decimal places to show.
 */
package app.alerts.form

import java.math.BigDecimal

data class DisplayableValueWithPercentageFormatting(
    val value: BigDecimal,
    val numberOfDecimalPlaces: Int,
)
