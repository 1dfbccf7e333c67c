/*
 * An immutable trading pair: market code, its two currencies and the decimal places used for
 * rates.
 */
package app.ixmedor.model

import app.currency3.Currency

data class Market(
    val marketCode: String,
    val firstCurrency: Currency,
    val secondCurrency: Currency,
    val ratePrecision: Int
)
