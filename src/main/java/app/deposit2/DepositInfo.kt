/*
 * Value-compared pair of a deposit address and its deposit tags.
 */
package app.deposit2

data class DepositInfo(
        val address: String,
        val additionalParameters: Set<DepositTag>
)
