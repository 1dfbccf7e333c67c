/*
 * Pairs two Currency values and derives codes and symbols from their names. firstName and
 * secondName hold the currency types, not the names.
 */
package app.market.ui

import app.provider.CurrencyRegistry

data class CurrencyPair(val firstCurrency: Currency, val secondCurrency: Currency) {

    val slashSymbol = "${firstCurrency.name}/${secondCurrency.name}"
    val dashSymbol = "${firstCurrency.name}-${secondCurrency.name}"
    val firstCode = firstCurrency.name
    val secondCode = secondCurrency.name
    val firstName = firstCurrency.currencyType
    val secondName = secondCurrency.currencyType

    /**
     * Both codes are resolved through CurrencyRegistry.currencyOf.
     */
    constructor(firstCurrencyCode: String, secondCurrencyCode: String) : this(
        CurrencyRegistry.currencyOf(firstCurrencyCode),
        CurrencyRegistry.currencyOf(secondCurrencyCode)
    )

    /**
     * Compares names only, in order; currency types are ignored.
     */
    fun matches(currencyPair: CurrencyPair): Boolean {
        return currencyPair.firstCurrency.name == firstCurrency.name && currencyPair.secondCurrency.name == secondCurrency.name
    }

    // The accessors the Kotlin callers name as Java getters; the properties keep their JVM getters.
    @JvmName("firstCurrencyValue") fun getFirstCurrency(): Currency = firstCurrency
    @JvmName("secondCurrencyValue") fun getSecondCurrency(): Currency = secondCurrency
    @JvmName("firstNameValue") fun getFirstName(): String = firstName
    @JvmName("secondNameValue") fun getSecondName(): String = secondName
    @JvmName("dashSymbolValue") fun getDashSymbol(): String = dashSymbol

    companion object
}
