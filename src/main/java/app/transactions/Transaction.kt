/*
 * Models three kinds of account transaction: completed trades, deposits and withdrawals. All three
 * share an id, an unread flag and a creation time. Being sealed, a when over Transaction can be
 * exhaustive. Trades carry market, amount, rate, price and side, while deposits and withdrawals
 * carry amount and currency, and withdrawals also carry an optional address.
 */
package app.transactions

import app.ixmedor.model.Market
import app.ixmedor.model.OrderSide
import app.currency3.Currency
import java.math.BigDecimal
import org.threeten.bp.ZonedDateTime as DateTime2

sealed class Transaction {
	abstract val createdAt: DateTime2
	abstract val id: String
	abstract val isUnread: Boolean

	data class TransactionCompleted(
		override val id: String,
		override val isUnread: Boolean,
		override val createdAt: DateTime2,
		val market: Market,
		val amount: BigDecimal,
		val rate: BigDecimal,
		val price: BigDecimal,
		val transactionType: OrderSide
	) : Transaction()

	data class Deposit(
		override val id: String,
		override val isUnread: Boolean,
		override val createdAt: DateTime2,
		val amount: BigDecimal,
		val currency: Currency
	) : Transaction()

	data class Withdrawal(
		override val id: String,
		override val isUnread: Boolean,
		override val createdAt: DateTime2,
		val amount: BigDecimal,
		val currency: Currency,
		val address: String?
	) : Transaction()
}
