/*
 * Pairs an offer's rate and requested action with its full OfferState snapshot.
 */
package offers

import java.math.BigDecimal
import market.Market

data class Offer(
        val id: String,
        val market: Market,
        val type: OfferType,
        val rate: BigDecimal,
        val action: OfferAction,
        val state: OfferState)
