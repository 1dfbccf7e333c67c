/*
 * Declares Rx access to read the news history, add a read item and count entries.
 */
package app.markets

import io.reactivex.Completable
import io.reactivex.Single
import news.News
import news.ReadNews

interface HistoryRepository {
    fun getHistory(): Single<List<News>>
    fun addHistoryItem(item: ReadNews): Completable
    val historyCount: Single<Int>
}
