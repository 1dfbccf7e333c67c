/*
 * Decides when the shared WebSocketClient should connect, disconnect or retry, and publishes a
 * simple UP/DOWN state. start() combines app foreground/background status with network status to
 * open or close the socket. It also watches socket states to retry once, after a two-second delay,
 * following an unexpected close or error in the foreground. The reconnect timer's disposable is
 * shared by the synchronized cancelReconnect and scheduleReconnect.
 */
package app.websocket

import logging.Logger
import appsession.AppStatusProvider.AppStatus
import appsession.AppStatusProvider
import app.websocket.model.ConnectionState
import app.websocket.model.Direction as WebSocketConnectionState
import core.api.AccountRequestProvider
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.rxkotlin.Observables
import network.ConnectionStatus
import network.NetworkMonitor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class WebSocketConnectionManager(
        private val webSocket: WebSocketClient,
        private val appStatusProvider: AppStatusProvider,
        private val internetStatusProvider: NetworkMonitor,
        private val schedulersProvider: AccountRequestProvider) {

    private var reconnectDisposable: Disposable? = null
    /**
     * Marks that the current connect came from the retry timer. The next REMOTE_CLOSED or ERROR
     * then only clears the flag, so each unexpected close gets at most one retry.
     */
    private val reconnectAttempted = AtomicBoolean(false)

    /**
     * Starts as DOWN, so subscribers see DOWN before any socket event arrives.
     */
    private val connectionStateSubject = BehaviorProcessor.createDefault(WebSocketConnectionState.DOWN)

    companion object {
        private val RECONNECT_DELAY_MS = TimeUnit.SECONDS.toMillis(2)

        private fun attemptReconnect(manager: WebSocketConnectionManager) {
            // When offline, no attempt is made and the flag stays false, so no further retry
            // follows.
            if (manager.internetStatusProvider.isConnected()) {
                manager.reconnectAttempted.set(true)
                manager.webSocket.connect()
            }
        }
    }

    /**
     * Repeated DOWN emissions, for example from a failed retry and a later close, reach
     * subscribers only once.
     */
    fun getConnectionState(): Flowable<WebSocketConnectionState> = connectionStateSubject.distinctUntilChanged()

    @Synchronized
    private fun cancelReconnect() =
            reconnectDisposable?.dispose().also { reconnectDisposable = null }

    private fun onAppStatusChanged(statuses: Pair<AppStatus, ConnectionStatus>) {
        when {
            statuses.first === AppStatus.BACKGROUND -> {
                Logger.debug("Closing web socket due app background status")
                // Passing false makes the client report REMOTE_CLOSED. The app is in the
                // background then, so onSocketStateChanged schedules no retry.
                webSocket.close(false)
                cancelReconnect()
            }
            // Because the pair is re-emitted whenever either status changes, regaining the network
            // while in the foreground also calls connect, which does nothing if a socket is
            // already open or connecting.
            statuses.first === AppStatus.FOREGROUND -> if (ConnectionStatus.CONNECTED == statuses.second) {
                webSocket.connect()
            }
        }
    }

    private fun onSocketStateChanged(connectionState: ConnectionState) {
        when (connectionState) {
            ConnectionState.OPEN -> {
                if (reconnectAttempted.compareAndSet(true, false)) {
                    Logger.debug("Web socket successfully reconnected after unexpected close")
                }
                cancelReconnect()
                connectionStateSubject.onNext(WebSocketConnectionState.UP)
            }
            ConnectionState.REMOTE_CLOSED, ConnectionState.ERROR -> {
                // Trace: the server closes in the foreground, a retry is scheduled, and DOWN is
                // emitted. Two seconds later attemptReconnect sets the flag and connects. If that
                // attempt ends in ERROR, this branch only clears the flag and logs, with no new
                // timer.
                if (reconnectAttempted.compareAndSet(true, false)) {
                    Logger.debug("Could not reconnect web socket after unexpected close")
                } else {
                    cancelReconnect()
                    if (AppStatus.FOREGROUND == appStatusProvider.currentStatus) {
                        scheduleReconnect()
                    }
                    connectionStateSubject.onNext(WebSocketConnectionState.DOWN)
                }
            }
            // Closes asked for with close(true) produce no retry.
            ConnectionState.INTERNAL_CLOSED ->
                connectionStateSubject.onNext(WebSocketConnectionState.DOWN)
        }
    }

    @Synchronized
    private fun scheduleReconnect() {
        // The timer runs on the scheduler that createBalanceRequest() returns. onErrorComplete
        // turns a timer error into completion, so a reconnect is attempted even then.
        reconnectDisposable = Completable.timer(RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS, schedulersProvider.createBalanceRequest())
                .onErrorComplete().subscribe { attemptReconnect(this) }
    }

    fun start() {
        // Nothing is observed until start() is called. Both subscriptions are kept for the
        // manager's lifetime.
        Observables.combineLatest(appStatusProvider.observe(), internetStatusProvider.observeStatus())
                .distinctUntilChanged()
                .subscribe { statuses -> onAppStatusChanged(statuses) }

        // The client's state subject replays its current value on subscription, so the initial
        // INTERNAL_CLOSED maps straight to DOWN.
        webSocket.states.subscribe { state -> onSocketStateChanged(state) }
    }
}
