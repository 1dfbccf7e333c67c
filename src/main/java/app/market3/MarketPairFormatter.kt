/*
 * Contract for joining two currency names into a market code and splitting it back.
 */
package app.market3

interface MarketPairFormatter {
    fun buildMarketCode(firstCurrencyName: String, secondCurrencyName: String): String
    fun getBaseCurrency(marketCode: String): String?
    fun getQuoteCurrency(marketCode: String): String?
}
