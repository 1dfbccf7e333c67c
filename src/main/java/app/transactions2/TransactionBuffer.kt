package app.transactions2

import app.market.ui.Trade
import com.jakewharton.rxrelay2.PublishRelay as c_2

/**
 * offset is the number of newest transactions emitted, as the stream's limit.
 */
internal class TransactionBuffer(var offset: Int) {
    val items: c_2<List<Trade>> = c_2.create()
}
