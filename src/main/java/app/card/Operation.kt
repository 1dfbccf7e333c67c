/*
 * Models a payment operation as one of two variants, card or Zen, each carrying its method,
 * transaction type and position. Because the class is sealed, a when over Operation covers both
 * variants without an else branch.
 */
package app.card

import app.ixmedor.model.TransactionType
import app.payment2.OperationMethod

sealed class Operation {
    abstract val operationType: TransactionType
    abstract val operationMethod: OperationMethod
    abstract val position: OperationPosition

    data class CardOperation(
        override val operationMethod: OperationMethod,
        override val operationType: TransactionType,
        override val position: OperationPosition
    ) : Operation()

    data class ZenOperation(
        override val operationMethod: OperationMethod,
        override val operationType: TransactionType,
        override val position: OperationPosition
    ) : Operation()
}
