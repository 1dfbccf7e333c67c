package app.exchange.api

import io.reactivex.Single as v_2
import org.threeten.bp.ZonedDateTime as s_2
import news.ReadNews

/**
 * Keeps read items and can delete them starting from a given time.
 */
interface HistoryApi {
    fun getHistory(): v_2<List<ReadNews>>

    fun saveHistoryItem(historyItem: ReadNews): io.reactivex.Completable

    fun deleteHistory(fromTime: s_2): io.reactivex.Completable
}
