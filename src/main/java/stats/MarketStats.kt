package stats

import java.math.BigDecimal
import market.Market

/**
 * Market statistics: high, low, volume and 24h change.
 */
data class MarketStats(
    val market: Market,
    val high: BigDecimal?,
    val low: BigDecimal?,
    val volume: BigDecimal,
    val dayOpen: BigDecimal?,
)
