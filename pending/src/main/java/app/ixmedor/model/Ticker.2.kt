package app.ixmedor.model

import java.math.BigDecimal
import org.threeten.bp.ZonedDateTime as s_2

/**
 * Keeps previousRate alongside rate so the change between the two can be worked out.
 */
data class Ticker(
    val market: Market,
    val time: s_2,
    val highestBid: BigDecimal,
    val lowestAsk: BigDecimal,
    val rate: BigDecimal,
    val previousRate: BigDecimal
)
