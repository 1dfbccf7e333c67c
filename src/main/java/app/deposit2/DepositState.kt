/*
 * Deposit screen state; the defaults describe an idle screen with no content or error.
 */
package app.deposit2

data class DepositState(
        val loading: Boolean = false,
        val qrCodeText: String? = null,
        val depositAmountText: String? = null,
        val depositTextFields: List<DepositTextFieldData> = emptyList(),
        val throwable: Throwable? = null
)
