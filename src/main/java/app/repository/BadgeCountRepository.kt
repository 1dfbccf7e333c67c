/*
 * Adapts the badge counter to the notification-counter interface by forwarding each member to
 * exactly one counter call, with no logic or state of its own.
 */
package app.repository

import app.exchange.api.BadgeCounter
import app.markets.NotificationCounter
import io.reactivex.Observable

class BadgeCountRepository(
        private val badgeCountLocalDataSource: BadgeCounter
) : NotificationCounter {

    /**
     * The names do not line up one to one: the total count reads observeUnread and the unread
     * count reads observeCount, so behaviour follows the counter call that is made.
     */
    override fun observeTotalCount(): Observable<Int> {
        return badgeCountLocalDataSource.observeUnread()
    }

    override fun setTotalCount(count: Int) {
        badgeCountLocalDataSource.setUnread(count)
    }

    override fun observeUnreadCount(): Observable<Int> {
        return badgeCountLocalDataSource.observeCount()
    }

    override fun setUnreadCount(count: Int) {
        badgeCountLocalDataSource.setCount(count)
    }

    override fun markAllRead() {
        badgeCountLocalDataSource.startCounting()
    }

    override fun incrementUnreadCount() {
        badgeCountLocalDataSource.pauseCounting()
    }

    override fun resetUnreadCount() {
        badgeCountLocalDataSource.clearCount()
    }

    override fun clearAll() {
        badgeCountLocalDataSource.stopCounting()
    }

}
