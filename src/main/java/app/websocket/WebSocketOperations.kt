/*
 * Multiplexes one websocket connection into per-topic Flowables. Subscribing registers a
 * PublishProcessor fed by a filter over the shared message stream, then sends the topic if the
 * socket is open, or else marks it pending and starts a connection. Connection states then drive
 * the topics: on open, pending topics are resent; on an internal close, everything is dropped; on
 * any other state, all active topics are marked pending. When a topic's last subscriber leaves,
 * the topic is unsubscribed and forgotten. The three collections are shared state, changed under a
 * read-write lock.
 */
package app.websocket

import core.api.AccountRequestProvider
import io.reactivex.Flowable
import io.reactivex.Single
import app.websocket.model.ConnectionState
import app.websocket.model.Message
import app.websocket.model.ResponseMessage
import app.websocket.model.Snapshot
import net.ixmedor.bitcoin.data.network.websockets.model.SnapshotFetchError
import app.websocket.model.Topic
import app.websocket.model.PushMessage as TopicMessage
import network.NetworkMonitor
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

class WebSocketOperations(
    private val webSocket: WebSocketClient,
    private val internetStatusProvider: NetworkMonitor,
    private val webSocketTopicFactory: WebSocketTopicFactory,
    private val gson: Gson,
    private val schedulersProvider: AccountRequestProvider
) {

    /**
     * Topics waiting to be sent; a plain HashSet, so every access goes through the lock.
     */
    private val subscribedTopics: MutableSet<Topic> = HashSet()
    /**
     * One processor per active topic; subscribe checks this map to reuse a topic.
     */
    private val topicProcessors = ConcurrentHashMap<Topic, io.reactivex.processors.PublishProcessor<TopicMessage>>()
    /**
     * Each topic's subscription to the message stream, disposed when the topic is removed.
     */
    private val topicDisposables = ConcurrentHashMap<Topic, io.reactivex.disposables.Disposable>()
    private val lock: ReadWriteLock = ReentrantReadWriteLock()

    /**
     * share keeps one upstream subscription to the raw socket messages, but map comes after it, so
     * each subscriber parses every message with Gson itself.
     */
    private val messages = webSocket.messages
        .share()
        .map { msg -> gson.fromJson(msg, Message::class.java) }

    init {
        // Connection states drive resending and clearing of topics for the life of this object;
        // the returned Disposable is not kept.
        webSocket.states.subscribe { state ->
            onConnectionStatus(state)
        }
    }

    /**
     * doFinally runs after a downstream subscriber cancels or the processor terminates; by then
     * that subscriber has left the processor, so removeDisposedTopic can see whether any remain.
     */
    private fun prepareTopicObservable(topic: Topic, processor: io.reactivex.processors.PublishProcessor<TopicMessage>): Flowable<TopicMessage> =
        processor
            .doFinally { removeDisposedTopic(topic) }

    private fun removeDisposedTopic(topic: Topic) {
        // True only when the topic is still registered and its processor has no subscribers. A
        // topic already removed, for example by clearAll, gives false and nothing is sent.
        val cantUnsubscribe = lock.readLock().runLock {
            topicProcessors[topic]
                ?.let { processor ->
                    !processor.hasSubscribers()
                } ?: false
        }
        if (cantUnsubscribe) {
            unsubscribe(topic)
        }
    }

    private fun clearAll() {
        // Processors are dropped without being completed, so existing subscribers receive no
        // further messages.
        lock.writeLock().runLock {
            topicDisposables.forEach { (_, disposable) -> disposable.dispose() }
            topicDisposables.clear()
            topicProcessors.clear()
            subscribedTopics.clear()
        }
    }

    private fun createTopicProcessor(topic: Topic): io.reactivex.processors.PublishProcessor<TopicMessage> {
        val topicPublisher = io.reactivex.processors.PublishProcessor.create<TopicMessage>()
        // The filter subscribes before the topic is sent, so a push arriving right after the send
        // reaches the processor; only pushes whose topic equals topic.key are forwarded.
        val disposable = messages.filter { it is TopicMessage && topic.key == it.topic }
            .subscribe { topicPublisher.onNext(it as TopicMessage) }
        lock.writeLock().runLock {
            topicProcessors[topic] = topicPublisher
            topicDisposables[topic] = disposable
        }
        return topicPublisher
    }

    private fun sendTopic(topic: Topic): Boolean {
        val message = gson.toJson(topic)
        // Callers treat the client's Boolean as whether the topic went out.
        return webSocket.send(message = message)
    }

    private fun unsubscribe(topic: Topic) {
        val unsubTopic = webSocketTopicFactory.toUnsubscribeTopic(topic)
        // The unsubscribe frame is sent only on an open socket, but local state is removed in any
        // case.
        if (ConnectionState.OPEN == webSocket.state) {
            val message = gson.toJson(unsubTopic)
            webSocket.send(message = message)
        }
        lock.writeLock().runLock {
            topicProcessors.remove(topic)
            topicDisposables.remove(topic)?.dispose()
            subscribedTopics.remove(topic)
        }
    }

    // Resends the pending topics; a topic stays pending only while it could not be sent.
    private fun dropSubscriptions() {
        lock.writeLock().runLock {
            val iterator = subscribedTopics.iterator()
            while (iterator.hasNext()) {
                // normalizeTopic re-signs private topics with the current time before each resend.
                val isSent = sendTopic(webSocketTopicFactory.normalizeTopic(iterator.next()))
                if (isSent) {
                    iterator.remove()
                }
            }
        }
    }

    private fun onConnectionStatus(status: ConnectionState) {
        when (status) {
            ConnectionState.OPEN -> {
                dropSubscriptions()
            }
            ConnectionState.INTERNAL_CLOSED -> {
                // After an internal close, no topic is remembered, so later subscribe calls start
                // from scratch.
                clearAll()
            }
            else -> {
                // Keep every active topic pending so it is sent again once the connection opens.
                lock.writeLock().runLock {
                    subscribedTopics.addAll(topicProcessors.keys)
                }
            }
        }
    }

    fun subscribe(webSocketTopic: Topic): Flowable<TopicMessage> {
        lock.readLock().runLock {
            // This return leaves subscribe itself through the inline runLock and run, and
            // runLock's finally still releases the read lock. A registered topic reuses its
            // processor and is not sent again.
            topicProcessors[webSocketTopic]?.run { return prepareTopicObservable(webSocketTopic, this) }
        }
        val processor = createTopicProcessor(webSocketTopic)
        if (ConnectionState.OPEN == webSocket.state) {
            val isSent = sendTopic(webSocketTopic)
            // If the send fails, the topic is kept pending and the next OPEN state resends it.
            if (!isSent) {
                lock.writeLock().runLock {
                    subscribedTopics.add(webSocketTopic)
                }
            }
        } else {
            lock.writeLock().runLock {
                subscribedTopics.add(webSocketTopic)
            }
            // Without network no connection is attempted here, and the topic stays pending until a
            // later OPEN state.
            if (internetStatusProvider.isConnected()) {
                webSocket.connect()
            }
        }
        return prepareTopicObservable(webSocketTopic, processor)
    }

    /**
     * Sends a request and waits for the ResponseMessage with the same requestId, such as one built
     * by createProxyTopic. With the default timeout, no reply within 700 ms means failure.
     */
    fun requestSnapshot(snapshot: Snapshot, timeoutMillis: Long = 700) =
        Single.fromCallable {
            // The socket state is read when the Single is subscribed, not when requestSnapshot is
            // called.
            ConnectionState.OPEN == webSocket.state
        }.flatMap { webSocketOpened ->
            if (webSocketOpened) {
                messages
                    .filter {
                        it is ResponseMessage && snapshot.requestId == it.requestId
                    }
                    .map { it as ResponseMessage }
                    .firstOrError()
                    .timeout(timeoutMillis, TimeUnit.MILLISECONDS, schedulersProvider.createBalanceRequest())
                    .onErrorResumeNext(Single.error(SnapshotFetchError))
                    .doOnSubscribe {
                        val message = gson.toJson(snapshot)
                        webSocket.send(message = message)
                    }
            } else {
                Single.error(SnapshotFetchError)
            }
        }

    /**
     * Locks, runs code and unlocks in finally, so the lock is released even when code throws or
     * returns non-locally from the caller.
     */
    private inline fun <T> Lock.runLock(code: () -> T) =
        apply { lock() }.run { try { code() } finally { unlock() } }

}
