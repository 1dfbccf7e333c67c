/*
 * Describes the amount shown for a deposit or withdrawal: none yet, still loading, or a formatted
 * value, each tagged with its TransferType.
 */
package app.transfer.state

import app.alerts.form.DisplayableValueWithCurrencyFormatting

sealed class AmountState {

    abstract val type: TransferType

    data class Empty(override val type: TransferType) : AmountState()
    data class Loading(override val type: TransferType) : AmountState()
    data class Value(
        override val type: TransferType,
        val value: DisplayableValueWithCurrencyFormatting
    ) : AmountState()
}
