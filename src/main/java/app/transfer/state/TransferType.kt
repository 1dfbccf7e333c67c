/*
 * Deposit or withdrawal type, used to tag each AmountState.
 */
package app.transfer.state

enum class TransferType { DEPOSIT, WITHDRAWAL }
