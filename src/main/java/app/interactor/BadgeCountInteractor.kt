/*
 * Keeps notification and news badge counters in NotificationCounter and exposes them as streams.
 * The two mark methods each fetch a count, one from NotificationRepository and one from
 * HistoryRepository, and write it into the counter's unread or total slot. observeNotifications
 * reports the sum of the two slots. Streams subscribe on io and deliver on main.
 */
package app.interactor

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import app.markets.HistoryRepository
import app.markets.NotificationCounter
import app.markets.NotificationRepository
import core.api.AccountRequestProvider as SchedulersProvider
import app.repository2.NotificationRepository as BadgeCountUseCase

internal class BadgeCountInteractor(private val badgeCountRepository: NotificationCounter,
                                    private val notificationRepository: NotificationRepository,
                                    private val newsRepository: HistoryRepository,
                                    private val schedulersProvider: SchedulersProvider) : BadgeCountUseCase {
    override fun observeNotifications(): Observable<Int> {
        // combineLatest emits only once both counters have emitted, then again on every change of
        // either; for example, unread 3 and total 5 give 8, and a later total of 6 gives 9.
        return Observables.combineLatest(badgeCountRepository.observeUnreadCount(),
                badgeCountRepository.observeTotalCount())
                .map { (notificationCount, readNewsCount) -> notificationCount + readNewsCount }
                .subscribeOn(schedulersProvider.io)
                .observeOn(schedulersProvider.main)
    }

    override fun markAllRead(): Completable {
        return Completable
                .merge(listOf(markNewsAsRead(), logoutNotifications()))
                .subscribeOn(schedulersProvider.io)
                .observeOn(schedulersProvider.main)
    }

    override fun observeBadgeCount(): Observable<Int> {
        return badgeCountRepository.observeTotalCount()
                .subscribeOn(schedulersProvider.io)
                .observeOn(schedulersProvider.main)
    }

    /**
     * Runs synchronously on the caller's thread: the unread count is incremented first, then
     * markAllRead is applied to the counter.
     */
    override fun clearNotifications() {
        badgeCountRepository.incrementUnreadCount()
        badgeCountRepository.markAllRead()
    }

    override fun logoutNotifications(): Completable {
        // The fetched notification count is written as the unread count and the value is then
        // dropped, so a failed fetch leaves the counter untouched.
        return notificationRepository.getNotificationCount()
                .doOnSuccess { updateNotificationBadgeCount(it) }
                .ignoreElement()
                .subscribeOn(schedulersProvider.io)
                .observeOn(schedulersProvider.main)
    }

    override fun observeUnreadCount(): Observable<Int> {
        return badgeCountRepository.observeUnreadCount()
                .subscribeOn(schedulersProvider.io)
                .observeOn(schedulersProvider.main)
    }

    fun markNewsAsRead(): Completable {
        return newsRepository.historyCount
                .doOnSuccess { updateNewsBadgeCount(it) }
                .ignoreElement()
                .subscribeOn(schedulersProvider.io)
                .observeOn(schedulersProvider.main)
    }

    private fun updateNewsBadgeCount(number: Int) {
        badgeCountRepository.setTotalCount(number)
    }

    private fun updateNotificationBadgeCount(number: Int) {
        badgeCountRepository.setUnreadCount(number)
    }
}
