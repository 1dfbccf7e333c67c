/*
 * Contract for turning a single-market ticker response into a Ticker.
 */
package app.service

import app.ixmedor.model.Ticker
import net.ixmedor.bitcoin.data.model.response.ticker.TickerForSingleMarketResponse

interface TickerMapper {
    fun toTicker(dto: TickerForSingleMarketResponse): Ticker
}
