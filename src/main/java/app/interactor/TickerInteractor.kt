/*
 * Fetches the ticker for one market code from TickerRepository, running the request on the io
 * scheduler and delivering the result on main. The market code is passed through unchanged.
 */
package app.interactor

import io.reactivex.Single
import app.ixmedor.model.Ticker
import app.markets.TickerRepository
import core.api.AccountRequestProvider as SchedulersProvider
import app.repository2.TickerRepository as TickerUseCase

internal class TickerInteractor(private val tickerRepository: TickerRepository,
                                private val schedulersProvider: SchedulersProvider) : TickerUseCase {
    override fun getTickerForSingleMarket(marketCode: String): Single<Ticker> {
        return tickerRepository.getTickerForSingleMarket(marketCode)
                .subscribeOn(schedulersProvider.io)
                .observeOn(schedulersProvider.main)
    }
}
