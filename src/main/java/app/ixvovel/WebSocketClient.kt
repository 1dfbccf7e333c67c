/*
 * Manages one OkHttp websocket for a fixed set of SubscriptionRequest modules. On open, the socket
 * sends each module's JSON, and incoming text is parsed with Gson into type before being pushed
 * into the replay relay. Connection status codes go to statusSubject and, when set, to the
 * interactor subject. Failures either schedule a reconnect after five seconds or report the
 * modules as removed, depending on network state. dispose sends unsubscribe frames, closes the
 * socket and cancels the pooling and reconnect subscriptions; after it, no reconnect runs.
 */
package app.ixvovel

import app.api.ServerAddress
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import logging.Logger
import app.settings2.NetworkMonitor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import api.model.SubscriptionRequest
import api.model.TimestampedModel
import api.ErrorResult
import java.util.concurrent.TimeUnit

class WebSocketClient<T : Any>(
    private val type: Class<T>,
    private val client: OkHttpClient,
    private val networkId: Int,
    private val networkUtils: NetworkMonitor,
    private vararg val webSocketModule: SubscriptionRequest
) {
    /**
     * Once true, it stays true: it makes dispose a one-time action and blocks reconnectIfNeeded
     * and scheduleReconnect.
     */
    private var disposed = false

    private var webSocket: WebSocket? = null

    private var poolingSource: io.reactivex.Flowable<*>? = null
    private var poolingDisposable: Disposable? = null
    private var reconnectDisposable: Disposable? = null
    private var apiInteractorSubject: io.reactivex.subjects.PublishSubject<ErrorResult>? = null
    private var listener: ModulesListener? = null
    private val parser = com.google.gson.Gson()

    private val replayRelay = ReplayRelay.create<T>()
    private val statusSubject: com.jakewharton.rxrelay2.BehaviorRelay<Int> = com.jakewharton.rxrelay2.BehaviorRelay.create()

    fun getReplayRelay(): ReplayRelay<T> = replayRelay
    fun getStatusSubject(): com.jakewharton.rxrelay2.BehaviorRelay<Int> = statusSubject

    /**
     * Order matters here: unsubscribe frames must be sent while webSocket is still set, because
     * closeWebSocket nulls it.
     */
    fun dispose() {
        if (disposed) {
            return
        }

        disposed = true

        unsubscribeModules()
        closeWebSocket()
        disposeAll()
    }

    private fun subscribePooling() {
        poolingDisposable = poolingSource?.subscribe(
            { },
            { onPoolingError(it) }
        )
    }

    private fun unsubscribeModules() {
        for (module in webSocketModule) {
            // This mutates the request objects passed to the constructor, so any later toJson on
            // them carries the "unsubscribe" action.
            module.action = "unsubscribe"
            webSocket?.send(module.toJson())
        }
    }

    private fun disposeAll() {
        disposePooling()
        disposeReconnect()
    }

    private fun closeWebSocket() {
        // 1000 is the WebSocket normal-closure status code.
        webSocket?.close(1000, null)
        webSocket = null
    }

    private fun disposeSafely(disposable: Disposable?) {
        disposable?.dispose()
    }

    private fun disposeReconnect() {
        disposeSafely(reconnectDisposable)
        reconnectDisposable = null
    }

    private fun disposePooling() {
        disposeSafely(poolingDisposable)
        poolingDisposable = null
    }

    private fun reconnectIfNeeded() {
        if (!disposed) {
            connect()
        }
    }

    /**
     * With network available, it retries after a delay. Without network, it publishes 2 then 0,
     * tells the listener its modules are gone and does not retry.
     */
    private fun onConnectionLost() {
        if (networkUtils.isConnected()) {
            Logger.debug("reconnecting websocket")
            scheduleReconnect()
        } else {
            publishStatus(2)
            publishStatus(0)

            listener?.onModulesRemoved(*webSocketModule)
        }
    }

    private fun onPoolingError(error: Throwable) {
        Logger.error(error, type.canonicalName)
        publishStatus(2)
    }

    /**
     * BehaviorRelay keeps the latest status for new subscribers. The interactor subject receives
     * it wrapped with this client's networkId.
     */
    private fun publishStatus(status: Int) {
        statusSubject.accept(status)
        apiInteractorSubject?.onNext(ErrorResult(networkId, status))
    }

    private fun connect() {
        openSocket()
    }

    fun openSocket() {
        val request = Request.Builder()
            .url(ServerAddress.of("wss://ws.market.example/websocket/websocket"))
            .build()

        val socketListener = SocketHandler(replayRelay, *webSocketModule)

        webSocket = client.newWebSocket(request, socketListener)
    }

    /**
     * The timer fires on the Android main thread. Pooling is subscribed only if a source was set
     * and no pooling subscription is active; with no source, status 2 is published instead.
     */
    private fun scheduleReconnect() {
        if (!disposed) {
            reconnectDisposable = Completable
                .timer(5, TimeUnit.SECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    connect()
                }

            when {
                poolingSource != null && poolingDisposable == null -> subscribePooling()
                poolingSource == null -> publishStatus(2)
            }

        }
    }

    fun setPoolingSource(poolingSubscription: io.reactivex.Flowable<*>) {
        poolingSource = poolingSubscription
    }

    fun setApiInteractorSubject(apiInteractorPublishSubject: io.reactivex.subjects.PublishSubject<ErrorResult>) {
        apiInteractorSubject = apiInteractorPublishSubject
    }

    fun setListener(listener: ModulesListener?) {
        this.listener = listener
    }

    interface ModulesListener {
        fun onModulesRemoved(vararg modules: SubscriptionRequest)
    }

    inner class SocketHandler(
        private val replayRelay: ReplayRelay<T>,
        private vararg val modules: SubscriptionRequest
    ) : WebSocketListener() {

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            // not implemented
        }

        /**
         * Sends every module subscription on the open socket, publishes status 1 and cancels
         * pooling and any pending reconnect.
         */
        override fun onOpen(webSocket: WebSocket, response: Response) {

            modules.forEach {
                Logger.debug("webSocket opened: ${it.module}${it.path}")
                webSocket.send(it.toJson())
                publishStatus(1)
                disposeAll()
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            // Only types whose direct superclass is TimestampedModel are parsed; messages for any
            // other type are ignored. The applyTimestamp result is cast to T without a check.
            if (type.superclass == TimestampedModel::class.java) {
                val result = kotlin.runCatching {
                    val model = parser.fromJson(text, type) as TimestampedModel?

                    if (model?.applyTimestamp() != null) {
                        replayRelay.accept(model.applyTimestamp() as T)
                    }
                }

                // Parse failures are logged together with the raw text and not rethrown, so one
                // bad message does not end the connection.
                result.exceptionOrNull()?.let {
                    Logger.error(it, "Error while parsing web socket message: '${text}'")
                }
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {

            modules.forEach {
                Logger.debug("webSocket Error : ${t.message} ${it.module}${it.path}")
            }

            Logger.error(t, type.canonicalName)
            onConnectionLost()
        }

        /**
         * Answers the server's close with 1000, then reconnects unless dispose has already run.
         */
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)

            modules.forEach {
                Logger.debug("webSocket Closing : $code / $reason${it.module}${it.path}")
            }

            reconnectIfNeeded()
        }
    }
}
