/*
 * A TransactionLayout that can also be asked to refresh its quantity text.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts

interface StopOrderLayout : TransactionLayout {

    fun updateQuantityText()

}
