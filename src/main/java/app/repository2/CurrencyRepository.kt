/*
 * Stores a set of supported markets and answers lookups against them: a market by code, its
 * aliases, whether a currency or a pair is enabled, and the pairs for two codes. Every method
 * returns directly rather than through RxJava.
 */
package app.repository2

import app.ixmedor.model.Market

interface CurrencyRepository {

    fun saveCurrencies(supportedCurrencies: Set<Market>)

    /**
     * Returns null for a code with no market.
     */
    fun getCurrency(currency: String): Market?

    fun getCurrencyAliases(currency: String): List<String>

    fun isCurrencyEnabled(currency: String): Boolean

    fun getCurrencyPairs(sourceCurrency: String, targetCurrency: String): List<String>

    fun isPairEnabled(source: String, target: String): Boolean
}
