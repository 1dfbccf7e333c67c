/*
 * Deposit flow states: data-free stages, plus CryptoDeposit (code and full name) and EvneLor
 * (balance id and currency code).
 */
package app.balance2

sealed class DepositState {
    object Idle : DepositState()
    object Dismissed : DepositState()
    object Loading : DepositState()
    object Empty : DepositState()
    /**
     * Not a data class, so two instances with equal fields are still unequal.
     */
    class CryptoDeposit(val cryptoCode: String, val cryptoFullName: String) : DepositState()
    data class EvneLor(val balanceId: String, val currencyCode: String) : DepositState()
}
