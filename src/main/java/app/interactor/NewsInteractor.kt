/*
 * Reads and records news history through HistoryRepository, subscribing on io and delivering on
 * main.
 */
package app.interactor

import io.reactivex.Completable
import io.reactivex.Single
import news.News
import news.ReadNews
import app.markets.HistoryRepository
import app.markets.NotificationCounter
import core.api.AccountRequestProvider as SchedulersProvider
import app.repository2.OrderRepository

internal class NewsInteractor(private val newsRepository: HistoryRepository,
                               private val schedulersProvider: SchedulersProvider,
                               private val badgeCountRepository: NotificationCounter) : OrderRepository {
    override fun cancelOrderRequest(readNews: ReadNews): Completable {
        return newsRepository.addHistoryItem(readNews)
                .doOnSubscribe { refreshBadgeCount() }
                .subscribeOn(schedulersProvider.io)
                .observeOn(schedulersProvider.main)
    }

    override fun getOrders(): Single<List<News>> {
        // Returns the full history list as one Single.
        return newsRepository.getHistory()
                .subscribeOn(schedulersProvider.io)
                .observeOn(schedulersProvider.main)
    }

    private fun refreshBadgeCount() {
        badgeCountRepository.resetUnreadCount()
    }
}
