package app.funds

import app.exchange.model.FundsOperationType
import app.exchange.model.OperationHistoryEntry
import app.recycler.ListItem
import app.settings2.formatDateTime
import java.math.BigDecimal

/**
 * A null entry yields kind 2, a zero amount and no fan-token flag, so the row still renders.
 */
class FundsOperation(entry: OperationHistoryEntry?) : ListItem {

    override fun getViewType() = 0

    val kind: Int
    val isFiatCantor: Boolean
    val amount: BigDecimal
    val date: String

    init {
        // 0 = funds added, 1 = funds subtracted, 2 = any other operation
        var kind = 2
        // Fiat-cantor operations count as plain adds or subtracts here; isFiatCantor below keeps
        // them apart.
        if (entry?.type == FundsOperationType.ADD.code || entry?.type == FundsOperationType.FIAT_CANTOR_ADD_FUNDS.code) {
            kind = 0
        } else if (entry?.type == FundsOperationType.SUBTRACT.code || entry?.type == FundsOperationType.WITHDRAWAL_SUBTRACT_FUNDS.code || entry?.type == FundsOperationType.FIAT_CANTOR_SUBTRACT_FUNDS.code) {
            kind = 1
        }
        this.kind = kind
        isFiatCantor = entry?.type == FundsOperationType.FIAT_CANTOR_ADD_FUNDS.code || entry?.type == FundsOperationType.FIAT_CANTOR_SUBTRACT_FUNDS.code
        amount = entry?.value ?: BigDecimal.ZERO
        // formatDateTime is called on the possibly null time, so it must accept null.
        date = entry?.time.formatDateTime()
    }
}
