/*
 * Exposes currency balances from CurrencyRepository and moves delivery to the main scheduler. No
 * subscribeOn is applied, so where the fetch runs is left to the repository or the subscriber.
 * getMarket completes empty whenever getCurrency's Maybe does.
 */
package app.interactor

import io.reactivex.Maybe
import io.reactivex.Single
import app.markets.CurrencyRepository
import core.api.AccountRequestProvider as SchedulersProvider
import ui.Balance
import app.repository2.MarketRepository

internal class BalanceInteractor(private val balanceRepository: CurrencyRepository,
                                 private val schedulersProvider: SchedulersProvider) : MarketRepository {
    override fun getMarket(balanceId: String): Maybe<Balance> {
        return balanceRepository.getCurrency(balanceId)
                .observeOn(schedulersProvider.main)
    }

    override fun getMarkets(): Single<List<Balance>> {
        return balanceRepository.getAllCurrencies()
                .observeOn(schedulersProvider.main)
    }
}
