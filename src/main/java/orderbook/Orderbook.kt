/*
 * Holds one orderbook row: market, side, rate as number and text, action, optional state.
 */
package orderbook

import java.math.BigDecimal
import market.Market

data class Orderbook(
    val marketCode: Market,
    val type: OrderbookType,
    val rate: BigDecimal,
    val rateText: String,
    val action: OrderbookAction,
    val state: OrderbookState?
)
