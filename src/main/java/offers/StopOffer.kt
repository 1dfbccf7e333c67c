/*
 * Holds one stop offer with its market, side, mode, status, stop rate and creation time.
 */
package offers

import java.math.BigDecimal
import market.Market

/**
 * Amount and rate may be null, while stopRate is always set.
 */
data class StopOffer(
        val id: String,
        val operationId: String,
        val userId: String,
        val market: Market,
        val amount: BigDecimal?,
        val rate: BigDecimal?,
        val stopRate: BigDecimal,
        val status: StopOfferStatus,
        val type: OfferType,
        val mode: StopOfferMode,
        val createdAt: Long,
        val flags: List<String>
)
