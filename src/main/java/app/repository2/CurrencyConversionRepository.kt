/*
 * Declares one call that converts between two currency codes and yields the result as a String.
 */
package app.repository2

import io.reactivex.Single

interface CurrencyConversionRepository {

    fun convertCurrency(fromCurrency: String, toCurrency: String): Single<String>
}
