/*
 * Builds a Market from a market code: the formatter splits the code into quote and base codes, and
 * each code becomes a Currency with default decimals.
 */
package app.cantor.repository

import app.ixmedor.model.Market
import app.currency3.Currency
import app.market3.MarketPairFormatter
import pairs2.PairDataSource

class CantorMarketRepository(private val marketCodeHelper: MarketPairFormatter) : PairDataSource {

    override fun getPair(marketCode: String): Market {
        // A code the formatter can't split falls back to empty strings rather than null.
        val quoteCurrency = marketCodeHelper.getQuoteCurrency(marketCode) ?: ""
        val baseCurrency = marketCodeHelper.getBaseCurrency(marketCode) ?: ""
        val firstCurrency = Currency.createDefaultDecimals(quoteCurrency)
        val secondCurrency = Currency.createDefaultDecimals(baseCurrency)

        // The quote currency goes first and the base second, and the base's decimal places set the
        // rate precision.
        return Market(marketCode, firstCurrency, secondCurrency, secondCurrency.numberOfDecimalPlaces)
    }

}
