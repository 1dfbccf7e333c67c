package app.repository3

import api.ErrorResult
import app.market.ui.CurrencyPair
import app.market.ui.TickerItem
import app.rates.store.RatesCache
import app.storage.ExchangeUiSettings
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.subjects.PublishSubject

interface MarketRepository {
    fun selectCurrencyPair(currencyPair: CurrencyPair)
    fun getUserId(): String
    // The user's currency, as the balance screen names it
    fun getFiatCurrency(): String = getUserId()
    // Removes the market from the favorites
    fun getMarketInfo(market: TickerItem): Completable
    fun loadMarkets(exceptionSubject: PublishSubject<ErrorResult>): RatesCache
    fun getSelectedTab(): Int
    fun setSelectedTab(selectedTab: Int)
    // Adds the market to the favorites
    fun getMarketStats(market: TickerItem): Completable
    fun observeMarkets(apiInteractorPublishSubject: PublishSubject<ErrorResult>): Flowable<List<TickerItem>>
    fun getUserState(): ExchangeUiSettings
}
