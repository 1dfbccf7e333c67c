/*
 * Holds an offer's state as plain values: current, locked, start and received amounts, rate, time,
 * post-only flag and mode.
 */
package offers

import java.math.BigDecimal
import market.Market

data class OfferState(
        val market: Market,
        val offerType: OfferType,
        val id: String,
        val currentAmount: BigDecimal,
        val lockedAmount: BigDecimal,
        val rate: BigDecimal,
        val startAmount: BigDecimal,
        val time: Long,
        val postOnly: Boolean,
        val mode: OfferMode,
        val receivedAmount: BigDecimal)
