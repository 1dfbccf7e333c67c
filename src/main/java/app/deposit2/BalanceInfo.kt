/*
 * Holds a balance's address, currency code, optional tag and deposit tags.
 */
package app.deposit2

class BalanceInfo(
    val balanceAddress: String,
    val currencyCode: String,
    val tag: String?,
    val additionalParameters: Set<DepositTag>
)
