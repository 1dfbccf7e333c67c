/*
 * Declares a counter with setters, lifecycle calls and Observable streams for a count and an
 * unread number.
 */
package app.exchange.api

import io.reactivex.Observable

interface BadgeCounter {
    fun setCount(count: Int)

    fun clearCount()

    fun startCounting()

    fun stopCounting()

    fun pauseCounting()

    fun observeCount(): Observable<Int>

    fun setUnread(unread: Int)

    fun observeUnread(): Observable<Int>
}
