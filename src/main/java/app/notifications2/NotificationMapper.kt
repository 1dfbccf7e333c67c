/*
 * Converts app.transactions Transaction records into transactions2.Transaction display models.
 * mapAll maps each record in order through toModel, which picks the model by record type. toModel
 * also wraps amounts, rates and prices together with their currency codes and decimal places.
 * mapAll can then append an UnknownTransaction entry at the end, and toSide converts the order
 * side of completed trades.
 */
package app.notifications2

import app.alerts.form.DisplayableValueWithCurrencyFormatting
import app.ixmedor.model.OrderSide
import app.transactions.Transaction
import transactions2.Transaction.TransactionRecord.TransactionCompleted as CompletedTransaction
import transactions2.Transaction.TransactionRecord.WithdrawalOrDeposit
import transactions2.Transaction.UnknownTransaction

class NotificationMapper {

    /**
     * Two records with hideBroken false give three items, the last being UnknownTransaction. With
     * hideBroken true they give two.
     */
    fun mapAll(notifications: List<Transaction>, hideBroken: Boolean): List<transactions2.Transaction> {
        val mapped = notifications.map(::toModel)
        // A trailing UnknownTransaction item is appended unless hideBroken is set
        return if (hideBroken) mapped else mapped + UnknownTransaction
    }

    private fun toModel(t: Transaction): transactions2.Transaction {
        // The when has no else branch, so it compiles only while TransactionCompleted, Deposit and
        // Withdrawal cover every Transaction subtype. For completed trades, the amount uses the
        // market's first currency, while rate and price use the second currency's code and decimal
        // places. Only Withdrawal carries an address.
        return when (t) {
            is Transaction.TransactionCompleted -> CompletedTransaction(
                id = t.id,
                isUnread = t.isUnread,
                createdAt = t.createdAt,
                firstCurrencyCode = t.market.firstCurrency.code,
                secondCurrencyCode = t.market.secondCurrency.code,
                amount = DisplayableValueWithCurrencyFormatting(t.amount, t.market.firstCurrency.code, t.market.firstCurrency.numberOfDecimalPlaces),
                rate = DisplayableValueWithCurrencyFormatting(t.rate, t.market.secondCurrency.code, t.market.secondCurrency.numberOfDecimalPlaces),
                price = DisplayableValueWithCurrencyFormatting(t.price, t.market.secondCurrency.code, t.market.secondCurrency.numberOfDecimalPlaces),
                type = toSide(t.transactionType),
                marketCode = t.market.marketCode,
            )
            is Transaction.Deposit -> WithdrawalOrDeposit(
                id = t.id,
                isUnread = t.isUnread,
                createdAt = t.createdAt,
                currencyCode = t.currency.code,
                amount = DisplayableValueWithCurrencyFormatting(t.amount, t.currency.code, t.currency.numberOfDecimalPlaces),
                type = WithdrawalOrDeposit.WithdrawalType.Deposit
            )
            is Transaction.Withdrawal -> WithdrawalOrDeposit(
                id = t.id,
                isUnread = t.isUnread,
                createdAt = t.createdAt,
                currencyCode = t.currency.code,
                amount = DisplayableValueWithCurrencyFormatting(t.amount, t.currency.code, t.currency.numberOfDecimalPlaces),
                type = WithdrawalOrDeposit.WithdrawalType.Withdrawal(t.address)
            )
        }
    }

    private fun toSide(side: OrderSide): CompletedTransaction.OrderType {
        // The when covers BUY and SELL with no else branch, so it compiles only while those are
        // the only OrderSide values.
        return when (side) {
            OrderSide.BUY -> CompletedTransaction.OrderType.BUY
            OrderSide.SELL -> CompletedTransaction.OrderType.SELL
        }
    }
}
