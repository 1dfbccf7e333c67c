package app.exchange.api

import io.reactivex.Observable as n_2

/**
 * Holds a badge count and an unread count; each can be observed separately.
 */
interface BadgeCounter {
    fun setCount(count: Int)

    fun clearCount()

    fun startCounting()

    fun stopCounting()

    fun pauseCounting()

    fun observeCount(): n_2<Int>

    fun setUnread(unread: Int)

    fun observeUnread(): n_2<Int>
}
