/*
 * Holds a currency code with an optional PNG image URL and fan-token flag.
 */
package app.currency3

data class CurrencyDetails(
    val currencyCode: String,
    val pngImageUrl: String?,
    val isFanToken: Boolean
)
