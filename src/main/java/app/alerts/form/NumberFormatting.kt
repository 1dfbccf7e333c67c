/*
 * Describes how many integral and decimal digits a number may have: Default allows 22 and 8,
 * Currency keeps 22 integral digits with a per-currency decimal count, and Percent fixes decimals
 * at 2 while its integral count varies.
 */
package app.alerts.form

sealed class NumberFormatting(
    open val numberOfIntegralPlaces: Int,
    open val numberOfDecimalPlaces: Int
) {
    /**
     * Defaults to 22 integral and 8 decimal places.
     */
    object Default: NumberFormatting(
        numberOfIntegralPlaces = 22,
        numberOfDecimalPlaces = 8
    )

    data class Currency(
        val currencyName: String,
        override val numberOfDecimalPlaces: Int
    ) : NumberFormatting(
        numberOfIntegralPlaces = 22,
        numberOfDecimalPlaces = numberOfDecimalPlaces
    )

    /**
     * Always uses 2 decimal places.
     */
    data class Percent(
        override val numberOfIntegralPlaces: Int,
    ) : NumberFormatting(
        numberOfIntegralPlaces = numberOfIntegralPlaces,
        numberOfDecimalPlaces = 2
    )
}
