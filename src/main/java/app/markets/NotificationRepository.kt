/*
 * Declares Rx operations on notifications, which are listed as Transaction items paged by a
 * nullable String cursor.
 */
package app.markets

import io.reactivex.Completable
import io.reactivex.Single
import pagination.ListWithPaginationInfo
import app.transactions.Transaction

interface NotificationRepository {
    fun markNotificationRead(id: String): Completable
    fun deleteNotification(id: String): Completable
    fun removeAllNotifications(): Completable
    /**
     * The default delegates to removeAllNotifications, so implementers need to override only that
     * one.
     */
    fun deleteAllNotifications(): Completable = removeAllNotifications()
    fun getNotificationCount(): Single<Int>
    fun getNotifications(cursor: String?): Single<ListWithPaginationInfo<Transaction, String>>
}
