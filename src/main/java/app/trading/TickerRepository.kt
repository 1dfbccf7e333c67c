/*
 * Declares three streams: two emit TickerItem values and one emits lists of Balance, and each
 * takes a PublishSubject of ErrorResult.
 */
package app.trading

import api.ErrorResult
import app.market.ui.TickerItem
import wallet.Balance
import io.reactivex.subjects.PublishSubject as InteractorSubject
import io.reactivex.Flowable

interface TickerRepository {
    fun observeTicker(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<TickerItem>
    fun observeTickerRealtime(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<TickerItem>
    fun observeTrades(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<List<Balance>>
}
