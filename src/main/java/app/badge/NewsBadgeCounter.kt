/*
 * Keeps two integer counts in behavior relays and exposes each as a stream that drops negative
 * values. observeCount, setUnread, pauseCounting and clearCount act on the first relay, while
 * observeUnread, setCount, startCounting and stopCounting act on the second.
 */
package app.badge

import app.exchange.api.BadgeCounter
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable

class NewsBadgeCounter : BadgeCounter {

    private val unreadNewsCount: BehaviorRelay<Int> = BehaviorRelay.create()
    private val unreadNotificationsCount: BehaviorRelay<Int> = BehaviorRelay.create()

    override fun pauseCounting() { unreadNewsCount.accept(0) }

    override fun setCount(count: Int) { unreadNotificationsCount.accept(count) }

    override fun observeCount(): Observable<Int> =
            unreadNewsCount.filter { it >= 0 }

    override fun setUnread(count: Int) { unreadNewsCount.accept(count) }

    /**
     * Decrements by one but never below zero, as clearCount does for the other relay; before any
     * value has been accepted the value is null and nothing happens.
     */
    override fun stopCounting() {
        val counter = unreadNotificationsCount.value
        if (counter != null && counter > 0) {
            unreadNotificationsCount.accept(counter - 1)
        }
    }

    override fun observeUnread(): Observable<Int> =
            unreadNotificationsCount.filter { it >= 0 }

    override fun startCounting() { unreadNotificationsCount.accept(0) }

    override fun clearCount() {
        val counter = unreadNewsCount.value
        if (counter != null && counter > 0) {
            unreadNewsCount.accept(counter - 1)
        }
    }
}
