/*
 * Holds the estimate panel state for a deposit or withdrawal: loading, empty, or a formatted
 * value, each with its hint type.
 */
package app.deposit

import app.deposit.ZenTransferType as OperationHint
import app.alerts.form.DisplayableValueWithCurrencyFormatting

sealed class DepositWithdrawalState {
    abstract val type: OperationHint

    data class Loading(override val type: OperationHint) : DepositWithdrawalState()
    data class Empty(override val type: OperationHint) : DepositWithdrawalState()
    data class Value(
        override val type: OperationHint,
        val value: DisplayableValueWithCurrencyFormatting
    ) :
        DepositWithdrawalState()

}
