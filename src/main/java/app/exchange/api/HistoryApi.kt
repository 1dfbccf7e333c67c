/*
 * Declares reading, saving and time-bounded deletion of ReadNews history items as RxJava sources.
 */
package app.exchange.api

import io.reactivex.Single
import org.threeten.bp.ZonedDateTime
import news.ReadNews

interface HistoryApi {
    fun getHistory(): Single<List<ReadNews>>

    fun saveHistoryItem(historyItem: ReadNews): io.reactivex.Completable

    fun deleteHistory(fromTime: ZonedDateTime): io.reactivex.Completable
}
