/*
 * Transaction layout that locks itself as soon as it is constructed.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts

class LimitTransactionLayout(
    transactionContract: TransactionContract
) : TransactionLayout2(transactionContract) {
    init {
        setLocked(true)
    }
}
