/*
 * One call returns the symbol as a plain String, so pages need no pair type.
 */
package chart

/**
 * The host of the chart pages tells them which pair they show, as the market symbol (e.g.
 * "BTC-PLN").
 */
interface SymbolProvider {
    fun getCurrencyPair(): String
}
