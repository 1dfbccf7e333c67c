/*
 * Bundles a user's card number limit with a monthly limit, monthly summary and single limit for
 * deposits and for withdrawals.
 */
package app.payment2

import java.math.BigDecimal

data class CustomerDetails(
    val userId: String,
    val cardNumberLimit: Int,
    val depositMonthlyLimit: BigDecimal,
    val depositMonthlySummary: BigDecimal,
    val depositSingleLimit: BigDecimal,
    val withdrawalMonthlyLimit: BigDecimal,
    val withdrawalMonthlySummary: BigDecimal,
    val withdrawalSingleLimit: BigDecimal
)
