/*
 * Implements BalanceRepository by passing one-shot calls straight to IxmedorApiDataSource and by
 * building CurrencyDataSource objects for balance lists. A list method may first give the data
 * source a REST Single as its initial load. It then calls subscribeBalanceUpdates, which sets a
 * completion signal from the market stream and a Flowable fed by a relay registered with the
 * balance store. The bind helpers then reshape that Flowable, either by filtering it to one
 * currency or by mapping it to the split for the session's currency pair.
 */
package app.balances

import api.ErrorResult
import app.balance.BalanceStore
import app.currency.CurrencyDataSource
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.subjects.PublishSubject as InteractorSubject
import io.reactivex.BackpressureStrategy
import io.reactivex.Single
import app.ixmedor.mapper.BalanceMapper as BitbayBalanceMapper
import app.market.ui.Currency
import app.market.ui.CurrencyPair
import markets.MarketSyncManager
import app.storage.SessionState
import trading.IxmedorApiDataSource
import wallet.Balance
import wallet.BalanceDetails
import app.trading.TradingOffersController

class BalanceRepositoryImpl(private val ixmedorApiDataSource: IxmedorApiDataSource, private val webSocketsRepository: TradingOffersController, private val user: SessionState,
                            localStorage: MarketSyncManager
) : BalanceRepository {

    /**
     * Read once at construction, so every data source this instance builds registers its relay
     * with this same store.
     */
    private val balanceLocalStorage: BalanceStore = localStorage.marketCache

    override val currencyPair: CurrencyPair
        get() = user.currencyPair

    private fun getBalances(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<List<Balance>> =
            ixmedorApiDataSource.getBalances(apiInteractorPublishSubject)

    /**
     * Called inside flatMap, so user.currencyPair is read when the REST list arrives, not when the
     * Single is built.
     */
    private fun toBalanceSingle(ixmedorBalancesResponse: List<Balance>) =
            Single.just(BitbayBalanceMapper.splitBalancesByPair(ixmedorBalancesResponse, user.currencyPair))

    override fun getTransactionsPage(offset: String,
                                     apiInteractorPublishSubject: InteractorSubject<ErrorResult>,
                                     vararg balanceIds: String) =
            ixmedorApiDataSource.getTransactionsPage(offset, apiInteractorPublishSubject, *balanceIds)

    override fun getBalancesForCurrency(currency: Currency, apiInteractorPublishSubject: InteractorSubject<ErrorResult>): CurrencyDataSource {

        // The REST result and, after binding, the update stream are both filtered to the same
        // currency, so both lists hold only that currency.
        val dataSource = CurrencyDataSource(getBalancesByCurrency(currency, apiInteractorPublishSubject))
        bindBalancesByCurrency(apiInteractorPublishSubject, dataSource, currency)
        return dataSource
    }

    private fun getBalancesByCurrency(currency: Currency, apiInteractorPublishSubject: InteractorSubject<ErrorResult>) =
            getBalances(apiInteractorPublishSubject)
                    .map { filterByCurrency(currency, it) }

    override fun getBalanceStream(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): CurrencyDataSource {

        // No REST Single is passed, so this source carries only later store updates and the
        // market-load completion.
        val dataSource = CurrencyDataSource()
        subscribeBalanceUpdates(apiInteractorPublishSubject, dataSource)
        return dataSource
    }

    override fun getBalanceHistory(apiInteractorPublishSubject: InteractorSubject<ErrorResult>) =
            ixmedorApiDataSource.getBalanceHistory(apiInteractorPublishSubject)

    override fun transferBetweenBalances(firstCurrencyBalanceId: String, secondCurrencyBalanceId: String) =
            ixmedorApiDataSource.transferBetweenBalances(firstCurrencyBalanceId, secondCurrencyBalanceId)

    override fun renameBalance(balanceId: String, balanceName: String) =
            ixmedorApiDataSource.renameBalance(balanceId, balanceName)

    override fun addNewBalance(currency: String, type: String, name: String) =
            ixmedorApiDataSource.addNewBalance(currency, type, name)
                    .map { it.getBalance() }

    override fun getBalanceInfo(balanceId: String) =
            ixmedorApiDataSource.getBalanceInfo(balanceId)

    override fun getCurrencyInfo(currency: String) =
            ixmedorApiDataSource.getCurrencyInfo(currency)

    override fun getBalanceList(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): CurrencyDataSource {

        // Unlike getBalanceStream, this one also starts from the unfiltered REST list.
        val dataSource = CurrencyDataSource(getBalances(apiInteractorPublishSubject))

        subscribeBalanceUpdates(apiInteractorPublishSubject, dataSource)
        return dataSource
    }


    override fun getBalancesWithPair(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): CurrencyDataSource {

        val dataSource = CurrencyDataSource()
        bindBalancesByPair(apiInteractorPublishSubject, dataSource)
        return dataSource
    }

    /**
     * Keeps matches in input order and returns an empty list for empty input; for balances in
     * currencies A, B, A and currency A, the result is the two A entries. filterBalancesByCurrency
     * gives the same result for the update stream.
     */
    private fun filterByCurrency(currency: Currency, list: List<Balance>): List<Balance> {
        val result = ArrayList<Balance>()
        for (balance in list) {
            if (balance.currency == currency) result.add(balance)
        }

        return result
    }

    override fun getAllBalances(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): CurrencyDataSource {
        val dataSource = CurrencyDataSource()
        // Set through the property before binding; the REST load emits the pair split, not the raw
        // list.
        dataSource.currencySingleFromRestApi = getBalancesForPair(apiInteractorPublishSubject)

        bindBalancesByPair(apiInteractorPublishSubject, dataSource)
        return dataSource
    }

    /**
     * Public but not part of BalanceRepository.
     */
    fun getBalancesForPair(apiInteractorPublishSubject: InteractorSubject<ErrorResult>) =
            getBalances(apiInteractorPublishSubject).flatMap { toBalanceSingle(it) }

    private fun bindBalancesByCurrency(apiInteractorPublishSubject: InteractorSubject<ErrorResult>, dataSource: CurrencyDataSource, currency: Currency) {
        // Must run first because it assigns currencyListWebSocketFlowable, which the next step
        // wraps; in the other order, the filtered stream would be overwritten by the unfiltered
        // relay stream.
        subscribeBalanceUpdates(apiInteractorPublishSubject, dataSource)

        dataSource.currencyListWebSocketFlowable?.let { flowable ->
            dataSource.currencyListWebSocketFlowable = flowable.map {
                filterBalancesByCurrency(currency, it)
            }
        }
    }

    private fun bindBalancesByPair(apiInteractorPublishSubject: InteractorSubject<ErrorResult>, dataSource: CurrencyDataSource) {
        subscribeBalanceUpdates(apiInteractorPublishSubject, dataSource)

        // currencyListWebSocketFlowable stays unfiltered, and a second flowable maps each list to
        // the split for currencyPair, which is read at every emission, so a changed session pair
        // applies from the next update.
        dataSource.currencyListWebSocketFlowable?.let { flowable ->
            dataSource.currencyWebSocketFlowable = flowable
                    .map {
                        toPairBalance(it)
                    }
        }

    }

    private fun filterBalancesByCurrency(currency: Currency, balances: List<Balance>): List<Balance> {
        return balances.filter { it.currency == currency }
    }

    private fun toPairBalance(balances: List<Balance>): BalanceDetails? =
            BitbayBalanceMapper.splitBalancesByPair(balances, currencyPair)

    // Balances written to the local storage are emitted through the relay into the data source
    private fun subscribeBalanceUpdates(apiInteractorPublishSubject: InteractorSubject<ErrorResult>, dataSource: CurrencyDataSource) {
        // A PublishRelay replays nothing and never terminates, so subscribers see only the lists
        // stored after they subscribe.
        val cacheUpdateRelay = PublishRelay.create<List<Balance>>()
        balanceLocalStorage.setPublishRelay(cacheUpdateRelay)

        // This method only builds the chains; it subscribes to neither the market stream nor the
        // relay.
        val balanceObservable = webSocketsRepository.loadMarketStream(apiInteractorPublishSubject)

        // ignoreElement drops the loaded value, so the Completable reports only completion or
        // error of the market load.
        dataSource.currencyUpdateCompletable = balanceObservable.ignoreElement()
        // LATEST keeps only the newest list when a subscriber falls behind and drops older lists
        // in between.
        dataSource.currencyListWebSocketFlowable =
                cacheUpdateRelay.toFlowable(BackpressureStrategy.LATEST)
    }
}
