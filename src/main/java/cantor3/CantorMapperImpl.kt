/*
 * Converts cantor response objects into domain models: exchange details with a validity window in
 * seconds, a market list built from slash-separated names, and an exchange result. A response
 * without data fails with a NullPointerException from the !! checks, while single markets with
 * unparseable names are dropped.
 */
package cantor3

import app.currency3.Currency
import app.cantor.exchange.CantorExchangeResult
import app.cantor.exchange.CantorExchangeStatus
import app.cantor.exchange.CantorMarket
import app.cantor.exchange.ExchangeDetails
import net.ixmedor.bitcoin.data.model.response.cantor.CantorExchangeRateResponse
import net.ixmedor.bitcoin.data.model.response.cantor.CantorExchangeResultResponse
import net.ixmedor.bitcoin.data.model.response.cantor.CantorMarketDTO
import net.ixmedor.bitcoin.data.model.response.cantor.CantorMarketsResponse
import java.util.concurrent.TimeUnit

internal class CantorMapperImpl : CantorDataSourceMapper {

    override fun toExchangeRate(response: CantorExchangeRateResponse): ExchangeDetails {
        val exchangeRate = response.data!!
        // The window is expiration minus server timestamp, both in milliseconds, so it does not
        // depend on the device clock; conversion truncates, e.g. 1_005_900 − 1_000_000 = 5_900 ms
        // gives 5 seconds.
        return ExchangeDetails(
            exchangeRate.rate,
            exchangeRate.rateCurrency,
            exchangeRate.targetAmount,
            TimeUnit.MILLISECONDS.toSeconds(exchangeRate.expirationTimestamp - exchangeRate.serverTimestamp)
        )
    }

    override fun toMarkets(response: CantorMarketsResponse): List<CantorMarket> {
        // mapNotNull drops any market whose toMarket returns null.
        return response.data!!.mapNotNull { dto -> dto.toMarket() }
    }

    override fun toExchangeResult(response: CantorExchangeResultResponse): CantorExchangeResult {
        return CantorExchangeResult(
            response.exchangeId,
            CantorExchangeStatus.fromValue(response.status),
            response.rate,
            response.targetAmount)
    }

    private fun CantorMarketDTO.toMarket(): CantorMarket? {
        val split =
            runCatching { splitMarketName(name) }.getOrNull() ?: return null

        // Both currencies get default decimal places, and each limit is then rescaled to the
        // decimal places of the currency it is given in.
        val mainCurrency = Currency.createDefaultDecimals(split.first)
        val priceCurrency = Currency.createDefaultDecimals(split.second)

        return CantorMarket(
            mainCurrency,
            priceCurrency,
            enabled,
            mainCurrencyMaxValue.setScale(mainCurrency.numberOfDecimalPlaces),
            mainCurrencyMinValue.setScale(mainCurrency.numberOfDecimalPlaces),
            priceCurrencyMaxValue.setScale(priceCurrency.numberOfDecimalPlaces),
            priceCurrencyMinValue.setScale(priceCurrency.numberOfDecimalPlaces)
        )
    }

    private companion object {

        private val separator = Regex("/")

        /**
         * Parses market name.
         *
         * Example:
         * Input: EUR/PLN
         * Output First = EUR, Second = PLN
         */
        private fun splitMarketName(marketName: String): Pair<String, String> {
            // Limit 0 means no limit, so "EUR/PLN/USD" splits into three parts and is rejected
            // below, as is a name with no slash.
            val split = separator.split(marketName, limit = 0)

            if (2 != split.size) {
                throw IllegalArgumentException("Invalid cantor market name: $marketName")
            }

            return Pair(split[0], split[1])
        }
    }

}
