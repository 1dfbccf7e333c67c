/*
 * Maps currency code strings to shared Currency objects. The map starts with every CurrencyCode
 * and its type name. parsePair turns dash-separated strings into a CurrencyPair. A code not
 * already in the map is typed FIAT only if it is in the fiat set, otherwise CRYPTO, and currencyOf
 * stores it for later lookups.
 */
package app.provider

import app.currency3.CurrencyCode
import app.currency3.CurrencyType
import app.market.ui.Currency
import app.market.ui.CurrencyPair

object CurrencyRegistry {

    private val separator = Regex("-")

    private val currencyByName: MutableMap<String, Currency> = CurrencyCode.values().associateBy({ it.code },
            { Currency(it.code, it.currencyType.name) }).toMutableMap()

    private val fiatCurrencyNames: Set<String> = CurrencyCode.values().filter { it.currencyType == CurrencyType.FIAT }.map { it.code }.toSet()

    /**
     * Declared after currencyByName and fiatCurrencyNames because currencyOf and typeOf read both
     * while this list is built. It holds only fiat currencies.
     */
    private val currencyList: List<Currency> = fiatCurrencyNames.map { currencyOf(it) }

    // Currencies missing from the registry are created and cached on first lookup
    @JvmStatic
    fun currencyOf(currencyName: String): Currency {
        return currencyByName[currencyName] ?: Currency(currencyName, typeOf(currencyName)).also { currencyByName[currencyName] = it }
    }

    @JvmStatic
    fun parsePair(s: String?): CurrencyPair? {
        if (s.isNullOrEmpty()) return null
        // Empty pieces are dropped, so "BTC--PLN" still gives two parts. "BTC-PLN-EUR" gives
        // three, so the result is null.
        val split = separator.split(s, 0).filter { !it.isNullOrEmpty() }
        return if (split.size == 2) CurrencyPair(currencyOf(split[0]), currencyOf(split[1]))
        else null
    }

    @JvmStatic
    private fun typeOf(currencyName: String): String {
        return if (fiatCurrencyNames.contains(currencyName)) CurrencyType.FIAT.name
        else CurrencyType.CRYPTO.name
    }

    fun getCurrencies(): List<Currency> {
        return currencyList
    }
}
