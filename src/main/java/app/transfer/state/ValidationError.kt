/*
 * Lists the reasons an entered transfer amount can be rejected.
 */
package app.transfer.state

import app.alerts.form.DisplayableValueWithCurrencyFormatting

sealed class ValidationError {

    object NoFundsError : ValidationError()
    object NotEnoughBalanceError : ValidationError()
    object DailyLimitExceededError : ValidationError()
    /**
     * Only the single-withdrawal limit carries data: the formatted maximum amount to show with the
     * error.
     */
    data class WithdrawalSingleLimitExceeded(val maxAmount: DisplayableValueWithCurrencyFormatting) :
        ValidationError()

    object InvalidAmountError : ValidationError()
    object NegativeAmountError : ValidationError()
    object ZeroAmountError : ValidationError()
    object AmountTooSmallError : ValidationError()
}
