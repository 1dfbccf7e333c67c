/*
 * Turns one operation-history entry into a list row. The entry's type code is sorted into added,
 * subtracted or other, and the row is flagged when the code is one of the two fiat-cantor codes.
 * The amount, formatted time and balance currency are copied out once in init.
 */
package app.funds

import app.exchange.model.FundsOperation as FundsOperationType
import app.exchange.model.OperationHistoryEntry
import app.recycler.ListItem
import app.settings2.formatDateTime
import java.math.BigDecimal

class FundsOperation(entry: OperationHistoryEntry?) : ListItem {

    override fun getViewType() = 0

    val kind: Int
    val isFiatCantor: Boolean
    val amount: BigDecimal
    val date: String
    val currency: String

    init {
        // 0 = funds added, 1 = funds subtracted, 2 = any other operation
        var kind = 2
        // A null entry matches no code, so it falls through to kind 2 with a zero amount and an
        // empty currency. WITHDRAWAL_SUBTRACT_FUNDS, for example, gives kind 1 but isFiatCantor
        // false.
        if (entry?.getType() == FundsOperationType.ADD.code || entry?.getType() == FundsOperationType.FIAT_CANTOR_ADD_FUNDS.code) {
            kind = 0
        } else if (entry?.getType() == FundsOperationType.SUBTRACT.code || entry?.getType() == FundsOperationType.WITHDRAWAL_SUBTRACT_FUNDS.code || entry?.getType() == FundsOperationType.FIAT_CANTOR_SUBTRACT_FUNDS.code) {
            kind = 1
        }
        this.kind = kind
        isFiatCantor = entry?.getType() == FundsOperationType.FIAT_CANTOR_ADD_FUNDS.code || entry?.getType() == FundsOperationType.FIAT_CANTOR_SUBTRACT_FUNDS.code
        amount = entry?.getValue() ?: BigDecimal.ZERO
        date = formatDateTime(entry?.getTime())
        currency = entry?.getBalance()?.getCurrency() ?: ""
    }
}
