/*
 * Declares a Single lookup of a currency's name for a given language.
 */
package app.markets

import io.reactivex.Single

interface PaymentRepository {
    fun getLocalizedName(currency: String, language: String): Single<String>
}
