/*
 * Builds a cancellation summary from a server result by turning the result's transactions into
 * paired rows. The amount still open is the offer amount given through setAmount minus the sum of
 * those rows. The amount starts at zero, so getRemainingAmount and hasDetails are only meaningful
 * once setAmount has been called. Callers set isPending and isFinished, and canCancel reads them.
 */
package app.error2

import app.ixmedor.mapper.OfferListBuilder
import app.market.ui.CurrencyPair
import app.settings2.CurrencyFormat
import java.math.BigDecimal
import market.offers.OfferResult

class CancellationSummary(response: OfferResult, val currencyPair: CurrencyPair) {
    var isPending = false
    var isFinished = false
    val transactions: List<TransactionRow> = OfferListBuilder.toPairedOffers(response.transactions, currencyPair)
    private var amount = BigDecimal.ZERO
    val isCancelAll: Boolean = response.completed
    private val orderId: String = response.offerId

    private fun calculateRemainingAmount(): BigDecimal {
        return if (isCancelAll) {
            BigDecimal.ZERO
        } else if (transactions.isNotEmpty()) {
            // Each row's formattedAmount is parsed back into a decimal and the values are summed;
            // for example, amount 5 with rows of 2 and 1.5 leaves 1.5.
            amount.subtract(transactions.map { BigDecimal(it.formattedAmount)}.reduce { acc, bigDecimal -> acc.add(bigDecimal) })
        } else amount
    }

    fun getRemainingAmount(): BigDecimal {
        return calculateRemainingAmount()
    }

    val remainingAmountText: String
        get() = CurrencyFormat.toPlainCurrency(getRemainingAmount(), currencyPair.firstName) + " " + currencyPair.firstCode

    /**
     * Whether the offer's amount is known; the server's answer does not carry it, the view model
     * sets it from the offer sent.
     */
    fun hasDetails(): Boolean = amount.signum() != 0

    fun canCancel(): Boolean {
        return !isFinished && !isPending
    }

    fun setAmount(amount: String) {
        this.amount = BigDecimal(amount)
    }
}
