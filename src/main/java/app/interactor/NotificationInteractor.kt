/*
 * Maps wallet-named methods onto notification operations in NotificationRepository and keeps
 * NotificationCounter in step with them. Each stream subscribes on io and delivers on main.
 */
package app.interactor

import io.reactivex.Completable
import io.reactivex.Single
import app.transactions.Transaction
import pagination.ListWithPaginationInfo
import app.markets.NotificationCounter
import app.markets.NotificationRepository
import core.api.AccountRequestProvider as SchedulersProvider
import app.repository2.WalletRepository

internal class NotificationInteractor(private val notificationRepository: NotificationRepository,
                                      private val badgeCountRepository: NotificationCounter,
                                      private val schedulersProvider: SchedulersProvider) : WalletRepository {
    override fun refreshWallets(): Completable {
        return notificationRepository.deleteAllNotifications()
                .doOnComplete { resetBadgeCount() }
                .subscribeOn(schedulersProvider.io)
                .observeOn(schedulersProvider.main)
    }
    override fun getWalletBalance(walletId: String?): Single<ListWithPaginationInfo<Transaction, String>> {
        // A null walletId is passed through unchanged, and paging info is keyed by String.
        return notificationRepository.getNotifications(walletId)
                .subscribeOn(schedulersProvider.io)
                .observeOn(schedulersProvider.main)
    }
    override fun createWalletAddress(id: String): Completable {
        return notificationRepository.markNotificationRead(id)
                .doOnSubscribe { updateBadgeCount() }
                .subscribeOn(schedulersProvider.io)
                .observeOn(schedulersProvider.main)
    }

    override fun setWalletVisibility(id: String, visible: Boolean): Completable {
        return notificationRepository.deleteNotification(id)
                .doOnComplete { updateBadgeCountIf(visible) }
                .subscribeOn(schedulersProvider.io)
                .observeOn(schedulersProvider.main)
    }

    private fun resetBadgeCount() {
        badgeCountRepository.markAllRead()
    }

    private fun updateBadgeCount() {
        badgeCountRepository.clearAll()
    }

    private fun updateBadgeCountIf(predicate: Boolean) {
        if (predicate) {
            badgeCountRepository.clearAll()
        }
    }
}
