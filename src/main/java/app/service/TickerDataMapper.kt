/*
 * Converts a single-market ticker response into a Ticker, building the Market and both currencies
 * from name and scale.
 */
package app.service

import app.ixmedor.model.Market
import app.ixmedor.model.Ticker
import app.currency3.Currency
import app.util.fromEpochMillis
import java.math.BigDecimal
import net.ixmedor.bitcoin.data.model.response.ticker.MarketDTO
import net.ixmedor.bitcoin.data.model.response.ticker.TickerForSingleMarketResponse

class TickerDataMapper() : TickerMapper {

    private fun mapMarket(dto: MarketDTO): Market {
        return Market(dto.code, Currency.create(dto.first.currencyName, dto.first.scale),
                Currency.create(dto.second.currencyName, dto.second.scale), dto.ratePrecision)
    }

    override fun toTicker(response: TickerForSingleMarketResponse): Ticker {
        val dto = response.ticker
        // A missing bid, ask, rate or previous rate becomes BigDecimal.ZERO, so downstream code
        // sees zero rather than null. The time is converted with fromEpochMillis.
        return Ticker(mapMarket(dto.market), dto.time.fromEpochMillis(), dto.highestBid
                ?: BigDecimal.ZERO, dto.lowestAsk ?: BigDecimal.ZERO, dto.rate
                ?: BigDecimal.ZERO, dto.previousRate ?: BigDecimal.ZERO)
    }

}
