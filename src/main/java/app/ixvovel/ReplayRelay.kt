/*
 * Relay that stores accepted values in a queue while it has no observers. Once an observer is
 * present, values pass straight through an internal PublishRelay.
 */
package app.ixvovel

import io.reactivex.Observer
import java.util.concurrent.ConcurrentLinkedQueue

class ReplayRelay<T> private constructor() : com.jakewharton.rxrelay2.Relay<T>() {

    private val queue: ConcurrentLinkedQueue<T> = ConcurrentLinkedQueue()
    private val relay: com.jakewharton.rxrelay2.PublishRelay<T> = com.jakewharton.rxrelay2.PublishRelay.create()

    override fun accept(value: T & Any) {
        // Values are held back until someone subscribes
        if (relay.hasObservers()) {
            relay.accept(value)
        } else {
            queue.add(value)
        }
    }

    /**
     * Drains the whole queue into this observer before attaching it. Queued values therefore reach
     * only the first subscriber, in arrival order; later subscribers receive live values only.
     */
    override fun subscribeActual(observer: Observer<in T>) {
        var poll = queue.poll()
        while (poll != null) {
            observer.onNext(poll)
            poll = queue.poll()
        }

        relay.subscribe(observer)
    }

    override fun hasObservers(): Boolean = relay.hasObservers()

    companion object {
        fun <T : Any> create(): ReplayRelay<T> {
            return ReplayRelay()
        }
    }
}
