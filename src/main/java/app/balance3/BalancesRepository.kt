package app.balance3

import logging.Logger
import appsession.OnOffSignalProvider
import appsession.gateFlowable as pauseWhen
import app.util.mapSuccess
import app.websocket.BalanceWebSocketService
import app.websocket.WebSocketConnectionManager
import app.websocket.model.Direction
import core.api.AccountRequestProvider
import data.balance.BalanceCache
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.BehaviorProcessor
import net.ixmedor.bitcoin.data.model.response.BalanceResponse
import net.ixmedor.bitcoin.data.model.response.IxmedorApiResponse
import ui.Balance
import java.util.concurrent.TimeUnit

/**
 * Keeps the account balances, grouped by currency code, up to date.
 * While the WebSocket is up they are refreshed by its events and a slow poll,
 * while it is down by polling alone.
 */
class BalancesRepository(
    private val privateApi: PrivateBalancesApi,
    private val privateWebSocketApi: BalanceWebSocketService,
    private val webSocketConnectionMonitor: WebSocketConnectionManager,
    private val onOffSignalProvider: OnOffSignalProvider,
    private val schedulersProvider: AccountRequestProvider
) {

    // Disposables to manage subscriptions
    private val disposables = CompositeDisposable()

    // Latest balances, keyed by currency code
    private val balancesProcessor = BehaviorProcessor.createDefault<Map<String, List<Balance>>>(emptyMap())

    /**
     * Fetches the balances data from the API once.
     *
     * The request is subscribed on the io scheduler.
     *
     * @return A [Single] object emitting the list of balances taken from a successful response.
     */
    fun fetchBalancesOnce(): Single<List<Balance>> {
        // A successful response without a balances list fails this Single with a
        // NullPointerException.
        return privateApi.fetchBalances()
            .mapSuccess { it.balances!! }
            .subscribeOn(schedulersProvider.io)
    }

    /**
     * Fetches the balances data from the API and emits it as a [Maybe].
     *
     * The balances data is fetched from the API using the [PrivateBalancesApi.fetchBalances] method.
     *
     * @return A [Maybe] object emitting a list of balances data. If the API request was not successful, an empty [Maybe] is returned.
     */
    private fun fetchBalances(): Maybe<List<Balance>> {
        // Non-success responses are dropped, so a failed poll emits nothing and the last published
        // balances stay in place.
        return privateApi.fetchBalances()
            .filter { it is IxmedorApiResponse.Success<*> }
            .map { ((it as IxmedorApiResponse.Success<*>).data as BalanceResponse).balances!! }
    }

    /**
     * Observes changes to a specific balance.
     *
     * This method listens for updates to the balances and only emits the balance with the specified ID.
     *
     * @param balanceId The ID of the balance to observe.
     * @return A [Flowable] object emitting updates to the balance as they occur.
     */
    fun observeBalance(balanceId: String): Flowable<Balance> {
        // Emits only when the balance is present; a map without that id is skipped, not reported
        // as an error.
        return balancesProcessor
            .observeOn(schedulersProvider.createBalanceRequest())
            .flatMapMaybe { currencyCodeToBalances ->
                val balance = currencyCodeToBalances.values
                    .flatten()
                    .find { it.id == balanceId }

                if (balance != null) {
                    Maybe.just(balance)
                } else {
                    Maybe.empty<Balance>()
                }
            } }

    /**
     * Starts publishing the latest balances.
     *
     * While the WebSocket is up, the balances come from its events merged with a slow poll;
     * while it is down, they come from polling alone.
     * On error the subscription is started again.
     */
    fun subscribeToBalances() {
        // Clearing first keeps a repeated call, including the retry from the error handler, from
        // leaving two subscriptions feeding the processor.
        disposables.clear()

        val balances = createBalancesFlowable()

        disposables.add(

            onOffSignalProvider.pauseWhen(balances).subscribe(
                { balancesProcessor.onNext(it) },
                {
                    Logger.error(it, "Error while observing balances")
                    // Retries at once with no delay or limit, so an error that repeats immediately
                    // restarts again and again.
                    subscribeToBalances()
                }
            )
        )

    }

    fun stopObserving() {
        disposables.clear()
    }

    /**
     * switchMap drops the previous source on every connection change, so polling and WebSocket
     * updates never publish together.
     */
    private fun createBalancesFlowable(): Flowable<Map<String, List<Balance>>> =
        webSocketConnectionMonitor.getConnectionState()
            .switchMap {
                when (it) {
                    Direction.UP -> createWebSocketBalances()
                    Direction.DOWN -> createPollingBalances()
                }
            }

    private fun createPollingBalances(): Flowable<Map<String, List<Balance>>> {
        // The first fetch runs at once and then every 10 seconds while the WebSocket is down.
        return Flowable.interval(
            0L,
            BALANCE_REFRESH_INTERVAL_SECONDS,
            TimeUnit.SECONDS,
            schedulersProvider.createBalanceRequest()
        )
            .flatMapMaybe { fetchBalances() }
            .map { balances -> balances.groupBy { it.currency.currencyCode } }
    }

    private fun createWebSocketBalances(): Flowable<Map<String, List<Balance>>> {
        // With events arriving, the full reload only runs every 60 seconds (10 × 6) to correct any
        // drift.
        return Flowable.interval(
            0L,
            BALANCE_REFRESH_INTERVAL_SECONDS * 6,
            TimeUnit.SECONDS,
            schedulersProvider.createBalanceRequest()
        )
            .flatMapMaybe { fetchBalances() }
            .map<BalancesData> { BalancesData.Loaded(it) }
            .mergeWith(
                Flowable.merge(
                    privateWebSocketApi.observeRename().map { BalancesData.BalanceUpdate(it, false) },
                    privateWebSocketApi.observeFundsUpdates().map { BalancesData.BalanceUpdate(it, true) },
                    privateWebSocketApi.observeCreateBalance().map { BalancesData.BalanceUpdate(it, true) },
                )
            )
            .scan(
                BalanceCache()
            ) { builder, balancesData ->
                when (balancesData) {
                    is BalancesData.Loaded -> builder.replaceAll(balancesData.balances)
                    is BalancesData.BalanceUpdate -> builder.updateBalance(balancesData.balance, balancesData.isUpdate)
                }
                // The same cache is returned each step, so every emission carries the cache's
                // current state.
                builder
            }
            .filter(BalanceCache::isLoaded)
            .map { it.balances }
    }

    /**
     * Holds the base poll interval; the WebSocket path uses six times this value.
     */
    companion object {
        private const val BALANCE_REFRESH_INTERVAL_SECONDS = 10L
    }

    // Represents the different types of data that can be used to update the balances
    private sealed class BalancesData {
        /**
         * A full snapshot that replaces everything in the cache.
         */
        class Loaded(val balances: List<Balance>) : BalancesData()
        /**
         * A single change from the WebSocket; isUpdate is false only for renames.
         */
        class BalanceUpdate(val balance: Balance, val isUpdate: Boolean) : BalancesData()
    }
}
