/*
 * Holds an amount field's text, currency code, integral and decimal place counts, and an optional
 * ValidationError that defaults to null.
 */
package app.transfer.state

data class ValueFieldState(
    val value: String,
    val currencyCode: String,
    val numberOfIntegralPlaces: Int,
    val numberOfDecimalPlaces: Int,
    val error: ValidationError? = null
)
