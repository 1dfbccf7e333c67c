/*
 * Holds whether the confirm button is enabled, keyed by TransferDirection rather than
 * TransferType.
 */
package app.transfer.state

data class ConfirmButtonState(val type: TransferDirection, val isEnabled: Boolean)
