package app.ixmedor.model

import market.Market
import java.math.BigDecimal
import org.threeten.bp.ZonedDateTime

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
) {
    /**
     * Keeps previousRate alongside rate so the change between the two can be worked out.
     * The market is kept by its two currency codes and the time as epoch milliseconds.
     */
    constructor(
        market: app.ixmedor.model.Market,
        time: ZonedDateTime,
        highestBid: BigDecimal,
        lowestAsk: BigDecimal,
        rate: BigDecimal,
        previousRate: BigDecimal
    ) : this(
        Market(market.firstCurrency.currencyCode, market.secondCurrency.currencyCode),
        time.toInstant().toEpochMilli(),
        highestBid,
        lowestAsk,
        rate,
        previousRate
    )
}
