/*
 * Builds the raw string for a method and transaction type, the inverse of OperationMethod.parse,
 * so the type must be passed in.
 */
package app.payment2

import app.ixmedor.model.TransactionType

fun OperationMethod.toRawValue(operationType: TransactionType): String {
    return when (this) {
        // For example, CARD with WITHDRAWAL gives "paymento_withdrawal", which parse maps back to
        // CARD.
        OperationMethod.CARD -> when (operationType) {
            TransactionType.DEPOSIT -> "paymento_deposit"
            TransactionType.WITHDRAWAL -> "paymento_withdrawal"
        }
        OperationMethod.ZEN -> when (operationType) {
            TransactionType.DEPOSIT -> "zen_app_deposit"
            TransactionType.WITHDRAWAL -> "zen_app_withdrawal"
        }
    }
}
