package app.ixmedor.model

import market.Market
import java.math.BigDecimal

/**
 * Price fields are nullable because a market may lack a bid, ask or rate.
 */
data class Ticker(
    val market: Market,
    val time: Long,
    val highestBid: BigDecimal?,
    val lowestAsk: BigDecimal?,
    val rate: BigDecimal?,
    val previousRate: BigDecimal?
)
