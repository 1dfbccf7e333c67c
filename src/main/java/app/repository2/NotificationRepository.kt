/*
 * Streams badge, notification and unread counts as Observable Int values; clearNotifications alone
 * returns nothing to subscribe to.
 */
package app.repository2

import io.reactivex.Completable
import io.reactivex.Observable

interface NotificationRepository {

    fun observeBadgeCount(): Observable<Int>

    fun clearNotifications()

    fun markAllRead(): Completable

    fun observeNotifications(): Observable<Int>

    fun observeUnreadCount(): Observable<Int>

    fun logoutNotifications(): Completable
}
