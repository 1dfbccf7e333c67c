/*
 * Persists read-news markers in a local event store, converting between ReadNews, which carries a
 * ZonedDateTime, and ReadNewsEntity, which stores epoch milliseconds. Each public call is deferred
 * and subscribed on the scheduler from createHistoryRequest, so store access runs there and not on
 * the caller's thread.
 */
package data.news

import app.exchange.api.HistoryApi
import core.api.AccountRequestProvider
import app.news.model.ReadNewsEntity
import io.reactivex.Completable
import news.ReadNews
import app.storage2.EventStore
import org.threeten.bp.ZonedDateTime as DateTime2
import app.util.fromEpochMillis
import app.util.toEpochMillis

class LocalNewsRepository(
        private val readNewsEntityDAO: EventStore,
        private val schedulersProvider: AccountRequestProvider) : HistoryApi {

    /**
     * Maps the whole list in one pass; an empty store yields an empty list.
     */
    override fun getHistory() = readNewsEntityDAO.getAll()
            .map { list -> mapEntities(list) }
            .subscribeOn(schedulersProvider.createHistoryRequest())

    override fun saveHistoryItem(readNews: ReadNews): Completable {
        return Completable
                .fromCallable { storeNews(readNews) }
                .subscribeOn(schedulersProvider.createHistoryRequest())
    }

    /**
     * Passes the timestamp's epoch-millisecond value to the store's removeById; the store decides
     * what that matches.
     */
    override fun deleteHistory(zonedDateTime: DateTime2): Completable {
        return Completable
                .fromCallable { storeLastUpdate(zonedDateTime) }
                .subscribeOn(schedulersProvider.createHistoryRequest())
    }

    private fun storeLastUpdate(timestamp: DateTime2) {
        readNewsEntityDAO.removeById(timestamp.toEpochMillis())
    }

    private fun mapEntities(list: List<ReadNewsEntity>): List<ReadNews> {
        return list.toDomainList()
    }

    private fun storeNews(newsEntity: ReadNews) {
        readNewsEntityDAO.add(newsEntity.toEntity())
    }

    private fun ReadNewsEntity.toDomain(): ReadNews {
        return ReadNews(id, timestamp.fromEpochMillis())
    }

    private fun List<ReadNewsEntity>.toDomainList(): List<ReadNews> {
        return map { it.toDomain() }
    }

    private fun ReadNews.toEntity(): ReadNewsEntity {
        return ReadNewsEntity(id, publishedAt.toEpochMillis())
    }
}
