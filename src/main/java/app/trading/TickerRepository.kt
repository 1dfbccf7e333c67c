package app.trading

import api.ErrorResult
import app.market.ui.TickerItem
import wallet.Balance
import io.reactivex.subjects.PublishSubject as InteractorSubject
import io.reactivex.Flowable as h_2

interface TickerRepository {
    /**
     * Each method takes the subject that receives API errors and returns a stream of results.
     */
    fun observeTicker(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): h_2<TickerItem>
    fun observeTickerRealtime(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): h_2<TickerItem>
    fun observeTrades(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): h_2<List<Balance>>
}
