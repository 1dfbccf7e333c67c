/*
 * Holds a currency's code and type and finds its exchange rate against another currency from a
 * list of ticker markets. Crypto currencies other than USDC use a direct market. FIAT currencies
 * and USDC get a cross rate through the BTC markets.
 */
package app.market.ui

import java.math.BigDecimal
import java.math.RoundingMode

data class Currency(
    val name: String,
    val currencyType: String
) {

    /** The currency's code (its name, e.g. "BTC"). */
    fun getCode(): String = name

    /** The currency's type, "FIAT" or "CRYPTO". */
    fun getType(): String = currencyType

    /** Decimal places of an amount in this currency: 2 for FIAT, 8 otherwise. */
    fun getScale(): Int = if (currencyType == "FIAT") 2 else 8

    fun getRate(markets: List<TickerItem>, currency: String): BigDecimal? {
        return if (currencyType == "CRYPTO" && name != "USDC") {
            findMarketRate(markets, currency)
        } else {
            findRateViaBtc(markets, currency)
        }
    }

    /**
     * Cross rate = (BTC→currency) ÷ (BTC→name), rounded HALF_UP to 2 decimals. For example,
     * BTC-USD 30000 and BTC-EUR 27000 give EUR→USD 1.11. The result is null if either market is
     * missing or the BTC→name rate is zero.
     */
    private fun findRateViaBtc(markets: List<TickerItem>, currency: String): BigDecimal? {
        var btcAssetRate: BigDecimal? = null
        var btcCurrencyRate: BigDecimal? = null
        for (market in markets) {
            if (market.matchesMarket("BTC", name)) {
                btcAssetRate = market.getRate()
            }
            if (market.matchesMarket("BTC", currency)) {
                btcCurrencyRate = market.getRate()
            }
            if (btcAssetRate != null && btcCurrencyRate != null) {
                break
            }
        }

        return if (btcCurrencyRate != null && btcAssetRate != null && btcAssetRate.signum() != 0) {
            btcCurrencyRate.divide(btcAssetRate, 2, RoundingMode.HALF_UP)
        } else {
            null
        }
    }

    private fun findMarketRate(markets: List<TickerItem>, currency: String): BigDecimal? {
        // Only the first matching market is used. The reversed pair never matches.
        val market = markets.firstOrNull { market -> market.matchesMarket(name, currency) }
        return market?.getRate()
    }

    private fun TickerItem.matchesMarket(first: String, second: String): Boolean {
        return getFirstCurrency() == first && getSecondCurrency() == second
    }
}
