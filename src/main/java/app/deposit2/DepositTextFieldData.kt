/*
 * One deposit text field: its type, text and warning flag.
 */
package app.deposit2

data class DepositTextFieldData(
    val depositTextFieldType: DepositTextFieldType,
    val text: String,
    val showDoNotForgetToUseWarning: Boolean
)
