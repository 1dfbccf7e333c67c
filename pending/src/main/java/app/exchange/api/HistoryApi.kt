package app.exchange.api

import io.reactivex.v_2
import jm.s_2
import news.ReadNews

/**
 * Keeps read items and can delete them starting from a given time.
 */
interface HistoryApi {
    val history: v_2<List<ReadNews>>

    fun saveHistoryItem(historyItem: ReadNews): io.reactivex.b_2

    fun deleteHistory(fromTime: s_2): io.reactivex.b_2
}
