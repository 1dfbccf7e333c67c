/*
 * Maps each NotificationRepository call onto the FavouritesApi. Marking as read calls
 * addFavourite, deleting calls removeFavourite, clearing calls clearFavourites, and listing passes
 * the continuation id through for paging.
 */
package app.repository

import app.transactions.Transaction
import app.exchange.api.FavouritesApi
import app.markets.NotificationRepository
import io.reactivex.Completable
import io.reactivex.Single
import pagination.ListWithPaginationInfo

class NotificationRepositoryImpl(
    private val notificationRemoteDataSource: FavouritesApi
) : NotificationRepository {

    override fun markNotificationRead(id: String): Completable =
        notificationRemoteDataSource.addFavourite(id)

    /**
     * Only the first page, requested with a null continuation id, is fetched, so unread items on
     * later pages are not counted.
     */
    override fun getNotificationCount(): Single<Int> = notificationRemoteDataSource.getFavourites(null)
        .map { countUnread(it) }

    override fun getNotifications(continuationId: String?): Single<ListWithPaginationInfo<Transaction, String>> =
        notificationRemoteDataSource.getFavourites(continuationId)

    override fun deleteNotification(id: String): Completable =
        notificationRemoteDataSource.removeFavourite(id)

    override fun removeAllNotifications(): Completable =
        notificationRemoteDataSource.clearFavourites()

    private fun countUnread(list: ListWithPaginationInfo<Transaction, String>): Int =
        list.items.filter { it.isUnread }.count()

}
