package app.markets

import io.reactivex.Observable as n_2

interface NotificationCounter {
    fun clearAll()
    fun incrementUnreadCount()
    fun setUnreadCount(count: Int)
    fun resetUnreadCount()
    fun setTotalCount(count: Int)
    fun markAllRead()

    /**
     * The total and unread counts are observed separately, so each emits on its own schedule.
     */
    fun observeTotalCount():n_2<Int>
    fun observeUnreadCount():n_2<Int>
}
