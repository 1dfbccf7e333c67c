/*
 * Formats exchange rates as plain decimal strings, keeping enough digits for both the market's
 * rate precision and the rate's own significant decimals. Rate precision comes from the market
 * repository. When the market is missing, it falls back to the base currency's default decimal
 * count, or to the crypto precision, and records an exception. Both lateinit collaborators must be
 * set before any lookup runs.
 */
package app.exchange.presentation

import app.currency3.Currency
import app.market.ui.CurrencyPair
import app.market3.MarketPairFormatter
import app.markets.FavoritesRepository
import app.ixmedor.model.CurrencyKind
import app.settings2.toPlainScaledString
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.math.BigDecimal

object RatePrecision {
    /**
     * The object itself, under the name its Java and Kotlin callers use.
     */
    @JvmField
    val instance: RatePrecision = this

    lateinit var marketRepository: FavoritesRepository
    lateinit var marketCodeHelper: MarketPairFormatter

    /**
     * Counts decimals after dropping trailing zeros and is never negative: 1.2500 gives 2, and
     * 1200, whose scale after stripping is -2, gives 0.
     */
    private fun getScale(amount: BigDecimal): Int {
        return amount.stripTrailingZeros().scale()
            ?.takeIf { it > 0 } ?: 0

    }

    /**
     * Reached only when the repository has no such market; a null base currency falls back to
     * CurrencyKind.CRYPTO.precision.
     */
    private fun getMarketPrecision(market: String): Int {
        return marketCodeHelper.getBaseCurrency(market)?.let {
            Currency.createDefaultDecimals(it).numberOfDecimalPlaces
        } ?: CurrencyKind.CRYPTO.precision
    }

    /**
     * A missing market is reported to Crashlytics and Timber on every call, not just once.
     */
    private fun getRatePrecision(market: String): Int {
        return marketRepository.getMarket(market)?.ratePrecision ?: run {
            val exception = java.lang.Exception("default market rate precision used for: $market")
            FirebaseCrashlytics.getInstance().recordException(exception)
            timber.log.Timber.e(exception)
            getMarketPrecision(market)
        }
    }

    /**
     * Looks up precision by the pair's dash form, the same name formatRateForPair uses.
     */
    fun getPairPrecision(currencyPair: CurrencyPair): Int{
        return getRatePrecision(currencyPair.dashSymbol)
    }

    /**
     * Never cuts significant digits: rate 0.000123 with minimum 2 returns 6, and rate 1.5 with
     * minimum 4 returns 4.
     */
    fun getMaxPrecision(rate: BigDecimal, minPrecision: Int): Int {
        return maxOf(minPrecision, getScale(rate))
    }

    fun formatRate(
        rate: BigDecimal,
        precision: Int
    ): String {
        return rate.toPlainScaledString(getMaxPrecision(rate, precision))
    }

    fun formatRateForMarket(
        rate: BigDecimal,
        marketName: String
    ): String {
        val ratePrecision = getRatePrecision(marketName)

        return formatRate(rate, ratePrecision)
    }

    fun formatRateForPair(
        rate: BigDecimal,
        currencyPair: CurrencyPair
    ): String {
        return formatRateForMarket(
            rate = rate,
            marketName = currencyPair.dashSymbol
        )
    }
}
