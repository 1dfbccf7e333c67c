/*
 * Declares setters for the unread and total notification counts, each observed as its own
 * Observable of Int.
 */
package app.markets

import io.reactivex.Observable

interface NotificationCounter {
    fun clearAll()
    fun incrementUnreadCount()
    fun setUnreadCount(count: Int)
    fun resetUnreadCount()
    fun setTotalCount(count: Int)
    fun markAllRead()

    fun observeTotalCount():Observable<Int>
    fun observeUnreadCount():Observable<Int>
}
