/*
 * Holds the latest market tickers in a BehaviorProcessor keyed by string, which starts as an empty
 * map so any subscriber gets a value at once, alongside a CompositeDisposable for subscriptions
 * and the public API, binder, connection manager, on/off signal and scheduler provider it
 * receives.
 */
package app.balance3

import appsession.OnOffSignalProvider
import app.ixmedor.model.Ticker as MarketTicker
import app.websocket.WebSocketBinder
import app.websocket.WebSocketConnectionManager
import core.api.AccountRequestProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.BehaviorProcessor

class PublicMarketsRepository(
    private val publicApi: PublicBalancesApi,
    private val publicWebSocketApi: WebSocketBinder,
    private val webSocketConnectionMonitor: WebSocketConnectionManager,
    private val onOffSignalProvider: OnOffSignalProvider,
    private val schedulersProvider: AccountRequestProvider
) {

    // Disposables to manage subscriptions
    private val disposables = CompositeDisposable()

    // Latest market tickers
    private val marketsProcessor = BehaviorProcessor.createDefault<Map<String, MarketTicker>>(emptyMap())

    companion object

}
