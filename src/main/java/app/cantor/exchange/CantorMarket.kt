/*
 * Describes one exchange direction between two currencies, with the minimum and maximum amount
 * allowed on each side.
 */
package app.cantor.exchange

import app.currency3.Currency
import java.math.BigDecimal

data class CantorMarket(
  val sourceCurrency: Currency,
  val targetCurrency: Currency,
  val enabled: Boolean,
  val sourceCurrencyMaxValue: BigDecimal,
  val sourceCurrencyMinValue: BigDecimal,
  val targetCurrencyMaxValue: BigDecimal,
  val targetCurrencyMinValue: BigDecimal
)
