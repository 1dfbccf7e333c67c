/*
 * Builds the news list for a HistoryRepository. It first deletes read-news records older than one
 * week from the local source. It then fetches remote news through getMarketList together with the
 * remaining read records. Each item is marked unread only if it was published within the week and
 * has no read record with the same id. historyCount runs this whole chain again, including the
 * delete, and counts the unread items.
 */
package app.repository

import app.exchange.api.HistoryApi
import app.exchange.api.MarketListApi
import app.markets.HistoryRepository
import org.threeten.bp.ZonedDateTime as DateTime2
import core.api.AccountRequestProvider
import core.api.TradingRequestProvider
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles as SingleZipper
import news.News
import news.ReadNews

class NewsRepositoryImpl(
    private val newsRemoteDataSource: MarketListApi,
    private val readNewsLocalDataSource: HistoryApi,
    private val currencyDateTimeProvider: TradingRequestProvider,
    private val schedulersProvider: AccountRequestProvider
) : HistoryRepository {

    override fun getHistory(): Single<List<News>> {
        // andThen starts the zip only after the delete completes, and a failed delete skips both
        // fetches.
        return readNewsLocalDataSource.deleteHistory(oneWeekAgo())
            .andThen(
                SingleZipper.zip(
                    newsRemoteDataSource.getMarketList(),
                    readNewsLocalDataSource.getHistory()
                )
            )
            .observeOn(schedulersProvider.createBalanceRequest())
            .map { markReadStatus(it) }
    }

    override fun addHistoryItem(readNews: ReadNews): Completable =
        readNewsLocalDataSource.saveHistoryItem(readNews)

    override val historyCount: Single<Int> get() = getHistory()
        .map { countUnread(it) }

    private fun countUnread(news: List<News>): Int = news.filter { it.isUnread }.count()

    private fun markReadStatus(
        pair: Pair<List<News>, List<ReadNews>>
    ): List<News> {
        val news = pair.first
        val readNews = pair.second
        // For example, an item published three days ago with no read record is unread, while one
        // with a matching read record or published eight days ago is read.
        return news.map { news ->
            val isUnread = news.publishedAt.isAfter(oneWeekAgo()) &&
                    readNews.none { it.id == news.id }
            news.copy(isUnread = isUnread)
        }
    }

    /**
     * The time is requested on every call, so the cutoffs used for the delete and for marking may
     * differ slightly.
     */
    private fun oneWeekAgo(): DateTime2 = currencyDateTimeProvider
        .createRequest()
        .minusWeeks(1)
}
