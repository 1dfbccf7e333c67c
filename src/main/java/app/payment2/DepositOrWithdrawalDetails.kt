/*
 * Pairs an id and currency with the operation methods allowed for it.
 */
package app.payment2

import app.currency3.Currency

data class DepositOrWithdrawalDetails(
    val id: Long,
    val currency: Currency,
    val allowedOperationMethods: List<OperationMethod>,
)
