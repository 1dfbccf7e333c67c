/*
 * Carries an exchange's identifier, status, applied rate and resulting target amount.
 */
package app.cantor.exchange

import java.math.BigDecimal

data class CantorExchangeResult(
    val exchangeId: String,
    val status: CantorExchangeStatus,
    val rate: BigDecimal,
    val targetAmount: BigDecimal,
)
