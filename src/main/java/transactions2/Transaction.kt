/*
 * Models transaction history entries as a closed hierarchy. Completed trades and withdrawals or
 * deposits share an id and an unread flag, while UnknownTransaction carries no data.
 */
package transactions2

import app.alerts.form.DisplayableValueWithCurrencyFormatting
import org.threeten.bp.ZonedDateTime as DateTime2

sealed class Transaction {

    /**
     * Only records carry id and isUnread, so a when over Transaction must also handle
     * UnknownTransaction.
     */
    sealed class TransactionRecord : Transaction() {
        abstract val id: String
        abstract val isUnread: Boolean

        /**
         * Amount, rate and price arrive as preformatted displayable values, and the type says
         * whether the trade was a BUY or a SELL.
         */
        data class TransactionCompleted(
            override val id: String,
            override val isUnread: Boolean,
            val createdAt: DateTime2,
            val firstCurrencyCode: String,
            val secondCurrencyCode: String,
            val amount: DisplayableValueWithCurrencyFormatting,
            val rate: DisplayableValueWithCurrencyFormatting,
            val price: DisplayableValueWithCurrencyFormatting,
            val type: OrderType,
            val marketCode: String
        ) : TransactionRecord() {
            enum class OrderType {
                BUY,
                SELL
            }
        }

        data class WithdrawalOrDeposit(
            override val id: String,
            override val isUnread: Boolean,
            val createdAt: DateTime2,
            val amount: DisplayableValueWithCurrencyFormatting,
            val currencyCode: String,
            val type: WithdrawalType
        ) : TransactionRecord() {
            sealed class WithdrawalType {
                /**
                 * The address is nullable, so a withdrawal may have none. A deposit carries no
                 * extra data.
                 */
                data class Withdrawal(val address: String?) : WithdrawalType()
                object Deposit : WithdrawalType()
            }
        }
    }

    object UnknownTransaction : Transaction()
}
