package app.balance2

sealed class WithdrawalState {
    object Idle : WithdrawalState()
    data class FiatWithdrawal(val balanceId: String, val currencyCode: String) : WithdrawalState()
    /**
     * Cancelled is distinct from Idle, so observers can react to a withdrawal being aborted.
     */
    object Cancelled : WithdrawalState()
}
