/*
 * Feeds PaginatedList with Transaction items from WalletRepository.getWalletBalance, using String
 * cursors.
 */
package paging

import app.pagination.PaginatedList
import core.api.AccountRequestProvider
import app.repository2.WalletRepository
import app.transactions.Transaction

class NotificationPager(
    private val notificationService: WalletRepository,
    schedulersProvider: AccountRequestProvider,
) : PaginatedList<Transaction, String>(schedulersProvider) {

    /**
     * The initial cursor passes null, so the first request carries no cursor. Later requests pass
     * the string held by NextPageCursor.
     */
    override fun requestPage(cursor: PaginatedList.PageCursor<String>) =
        notificationService.getWalletBalance(
            when (cursor) {
                is PaginatedList.PageCursor.InitialCursor -> null
                is PaginatedList.PageCursor.NextPageCursor -> cursor.page
            }
        )

    /**
     * A transaction matches only when its id equals the given id exactly.
     */
    override fun matchesId(id: String, item: Transaction) =
        item.id == id
}
