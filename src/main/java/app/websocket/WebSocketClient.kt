/*
 * Wraps one OkHttp web socket to a fixed URL and turns its callbacks into two Rx streams:
 * connection states and received text. connect() starts a handshake, and the listener stores the
 * socket only once it opens, clearing it again on close or failure. A lock guards those writes and
 * the connect/close decisions, while the connecting flag stops a second handshake from starting
 * during a pending one. close(requested) records whether the close was asked for, so onClosed can
 * report INTERNAL_CLOSED rather than REMOTE_CLOSED. A network monitor subscription cancels the
 * open socket when the device goes offline.
 */
package app.websocket

import app.websocket.model.ConnectionState
import logging.Logger
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.processors.PublishProcessor
import io.reactivex.subjects.BehaviorSubject
import network.ConnectionStatus
import network.NetworkMonitor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class WebSocketClient(internetStatusProvider: NetworkMonitor, private val url: String, private val httpClient: OkHttpClient) {

    companion object {
        /**
         * Cancels the socket without a close handshake when the network is reported as
         * disconnected. Nothing happens while no socket is open.
         */
        private fun onInternetStatusChanged(webSocketClient: WebSocketClient, status: ConnectionStatus) {
            if (status === ConnectionStatus.DISCONNECTED && webSocketClient.webSocket != null) {
                webSocketClient.webSocket?.cancel()
            }
        }
    }

    /**
     * The listener callbacks write this under the lock, and send reads it without the lock, so it
     * is volatile.
     */
    @Volatile
    private var webSocket: WebSocket? = null

    private val messageSubject = PublishProcessor.create<String>()
    /**
     * The subject starts with INTERNAL_CLOSED, so the non-null assertion in state holds before any
     * callback runs.
     */
    private val stateSubject: BehaviorSubject<ConnectionState> = BehaviorSubject.createDefault(ConnectionState.INTERNAL_CLOSED)
    /**
     * Set by close() and consumed once by onClosed to choose between INTERNAL_CLOSED and
     * REMOTE_CLOSED.
     */
    private val closeRequested = AtomicBoolean(false)
    /**
     * While a handshake is pending, webSocket is still null; this flag makes connect() a no-op
     * until onOpen or onFailure clears it.
     */
    private val connecting = AtomicBoolean(false)

    private val lock: Lock = ReentrantLock()

    val state: ConnectionState
        get() = stateSubject.value!!

    val states: Observable<ConnectionState>
        get() = stateSubject

    val messages: Flowable<String>
        get() = messageSubject

    private val listener = object : WebSocketListener() {
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            Logger.debug("WS connection closed")
            connecting.set(false)
            lock.withLock { this@WebSocketClient.webSocket = null }
            // compareAndSet also resets the flag. After close(true), this emits INTERNAL_CLOSED
            // once, and a later server close emits REMOTE_CLOSED.
            stateSubject.onNext(if (closeRequested.compareAndSet(true, false)) ConnectionState.INTERNAL_CLOSED else ConnectionState.REMOTE_CLOSED)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Logger.error(t, "WS connection failure")
            connecting.set(false)
            lock.withLock { this@WebSocketClient.webSocket = null }
            stateSubject.onNext(ConnectionState.ERROR)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            // Binary frames are decoded as UTF-8 and published on the same stream as text frames.
            val msg = bytes.utf8()
            Logger.debug("WS byte-message received: $msg")
            messageSubject.onNext(msg)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            Logger.debug("WS message received: $text")
            messageSubject.onNext(text)
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            Logger.debug("WS connection opened")
            connecting.set(false)
            // The socket becomes visible to send and close only here, so send returns false during
            // the handshake.
            lock.withLock { this@WebSocketClient.webSocket = webSocket }
            stateSubject.onNext(ConnectionState.OPEN)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers a close started by the server so the handshake completes and onClosed runs.
            webSocket.close(1000, null)
        }


    }

    private fun buildRequest(): Request {
        return Request.Builder().get().url(url).build()
    }

    /**
     * Does nothing when no socket is open, including while a handshake is still pending. A false
     * argument makes the resulting onClosed report REMOTE_CLOSED.
     */
    fun close(requested: Boolean) {
        lock.withLock {
            webSocket?.let {
                Logger.debug("Closing web socket connection")
                closeRequested.set(requested)
                it.close(1000, null)
            }
        }
    }

    fun connect() {
        lock.withLock {
            if (webSocket != null || connecting.get()) {
                return
            }
            // The flag is set inside the lock before the request starts, so concurrent callers
            // cannot both start a handshake.
            connecting.set(true)
            httpClient.newWebSocket(buildRequest(), listener)
        }
    }

    /**
     * Returns false when no socket is open; otherwise it returns OkHttp's result, which is false
     * when the socket is closing or its outgoing queue is full.
     */
    fun send(message: String): Boolean {
        webSocket?.let {
            Logger.debug("Sending WS message: $message")
            return it.send(message)
        }
        return false
    }

    init {
        internetStatusProvider.observeStatus().subscribe { status -> onInternetStatusChanged(this, status) }
    }
}
