/*
 * Marks a transfer as a deposit or a withdrawal.
 */
package app.transfer.state

enum class TransferDirection { DEPOSIT, WITHDRAWAL }
