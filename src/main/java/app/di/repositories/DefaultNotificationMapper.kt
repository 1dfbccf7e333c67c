/*
 * Turns a notifications response into a page of transactions with a next-page cursor. map sends
 * the items through mapNotifications, which calls mapNotification on each and keeps only the
 * non-null results. Each kept notification is unread exactly when it has no read time and is dated
 * from its creation time. Completed trades also get their side from mapTransactionType, while
 * withdrawals and deposits build their currency with default decimals.
 */
package app.di.repositories

import app.ixmedor.model.OrderSide
import app.currency3.Currency
import app.markets.data.MarketRepository
import app.pagination.PaginatedList
import app.transactions.Transaction
import app.util.fromEpochMillis
import java.math.BigDecimal
import java.math.BigInteger
import org.threeten.bp.ZonedDateTime
import net.ixmedor.bitcoin.data.model.response.notification.GetNotificationsResponse
import net.ixmedor.bitcoin.data.model.response.notification.NotificationContentDTO
import net.ixmedor.bitcoin.data.model.response.notification.NotificationDTO
import net.ixmedor.bitcoin.data.model.response.notification.TransactionTypeDTO
import pagination.ListWithPaginationInfo
import pairs2.PairDataSource

class DefaultNotificationMapper(
    private val marketCache: MarketRepository,
    private val marketWithDefaultValuesFactory: PairDataSource
) : NotificationMapper {

    // Fixed example trades built on first access
    private val markets by lazy {
        listOf(
            Transaction.TransactionCompleted(
                "23984723078462314", true, ZonedDateTime.now(),
                marketWithDefaultValuesFactory.getPair("PLN-USDT"),
                BigDecimal(22123123.2213), BigDecimal(1234231.412342),
                BigDecimal(32421341.2134123), OrderSide.SELL
            ),
            Transaction.TransactionCompleted(
                "2134123412343214312", false, ZonedDateTime.now(),
                marketWithDefaultValuesFactory.getPair("BTC-USD"),
                BigDecimal(22123123.2213), BigDecimal(1234231.412342),
                BigDecimal(32421341.2134123), OrderSide.BUY
            )
        )
    }

    private fun mapNotification(dto: NotificationDTO): Transaction? {
        val isUnread = dto.readTime == null
        val datetime = dto.creationTime.fromEpochMillis()
        val content = dto.content
        // Any other content type yields null, which mapNotifications then drops.
        return when (content) {
            is NotificationContentDTO.TransactionCompleted -> {
                // A cache miss gives null here, so getPair on the same market code supplies the
                // market instead, and the trade is kept rather than dropped.
                val market = marketCache.getMarketByCode(content.market)
                // The third amount is fixed at zero for every trade built from a notification.
                Transaction.TransactionCompleted(
                    dto.id, isUnread, datetime,
                    market ?: marketWithDefaultValuesFactory.getPair(content.market),
                    content.amount, content.rate, BigDecimal(BigInteger.ZERO),
                    mapTransactionType(content.transactionType)
                )
            }
            is NotificationContentDTO.Withdraw -> Transaction.Withdrawal(
                dto.id, isUnread, datetime, content.amount,
                Currency.createDefaultDecimals(content.currency),
                content.address
            )
            is NotificationContentDTO.Deposit -> Transaction.Deposit(
                dto.id, isUnread, datetime, content.amount,
                Currency.createDefaultDecimals(content.currency)
            )
            else -> null
        }
    }

    private fun mapNotifications(notificationsDto: List<NotificationDTO>): List<Transaction> {
        // mapNotNull keeps the order of the remaining items; for example, items [trade, unknown
        // content, deposit] give [trade, deposit].
        return notificationsDto.mapNotNull { mapNotification(it) }
    }

    private fun mapTransactionType(dto: TransactionTypeDTO): OrderSide {
        // The when has no else branch, so it compiles only while SELL and BUY are the only cases;
        // any new case must be mapped here.
        return when (dto) {
            TransactionTypeDTO.SELL -> OrderSide.SELL
            TransactionTypeDTO.BUY -> OrderSide.BUY
        }
    }

    /**
     * A null nextPage leaves the cursor null, marking the last page; otherwise the string is
     * wrapped in a NextPageCursor.
     */
    override fun map(response: GetNotificationsResponse): ListWithPaginationInfo<Transaction, String> {
        return ListWithPaginationInfo(
            mapNotifications(response.items),
            response.nextPage?.let { PaginatedList.PageCursor.NextPageCursor(it) }
        )
    }

}
