/*
 * Kinds of deposit text field; NotYetImplemented carries a raw name that has no known kind.
 */
package app.deposit2

sealed class DepositTextFieldType {
    object PlainType : DepositTextFieldType()
    object CodeType : DepositTextFieldType()
    object MemoType : DepositTextFieldType()
    data class NotYetImplemented(val rawName: String) : DepositTextFieldType()

    companion object Factory
}
