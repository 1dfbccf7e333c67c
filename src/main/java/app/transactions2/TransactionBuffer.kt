package app.transactions2

import app.market.ui.Trade
import com.jakewharton.rxrelay2.PublishRelay

/**
 * offset is the number of newest transactions emitted, as the stream's limit.
 */
internal class TransactionBuffer(var offset: Int) {
    val items: PublishRelay<List<Trade>> = PublishRelay.create()
}
