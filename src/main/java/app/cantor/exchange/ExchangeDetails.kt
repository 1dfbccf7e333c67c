/*
 * A quoted exchange rate, the target amount it yields and its lifetime in seconds.
 */
package app.cantor.exchange

import java.math.BigDecimal

data class ExchangeDetails(
  val rate: BigDecimal,
  val rateCurrency: String,
  val targetAmount: BigDecimal,
  val expireInSeconds: Long
)
