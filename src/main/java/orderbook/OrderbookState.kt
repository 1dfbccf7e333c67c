/*
 * Holds an orderbook entry's rate, its start, previous and current amounts, and offers count.
 */
package orderbook

import java.math.BigDecimal

data class OrderbookState(
    val rateText: String,
    val exchangeRate: BigDecimal,
    val currentAmount: BigDecimal,
    val startAmount: BigDecimal,
    val previousAmount: BigDecimal,
    val offersCount: Int
)
