package observable

import io.reactivex.Observable
import io.reactivex.Observer

/**
 * Observable that subscribes each observer to its source and then immediately
 * emits [value] to it, instead of waiting for a value to be emitted.
 *
 *
 * Use [asObservable] to get a regular observable.
 *
 * @param <T> the type of value.
 */
abstract class SingleValueObservable<T> : Observable<T>() {
    /**
     * Convert this 'value' [observable][Observable] to a regular one.
     *
     * @return an [Observable].
     */
    fun asObservable(): Observable<T> {
        return DelegateObservable()
    }

    /**
     * Value emitted to each observer on subscription.
     */
    protected abstract val value: T

    protected abstract fun subscribeSource(observer: Observer<in T>)

    override fun subscribeActual(observer: Observer<in T>) {
        // The source is subscribed first, so anything it emits during subscription reaches the
        // observer before value.
        subscribeSource(observer)
        observer.onNext(value)
    }

    /**
     * Subscribes only to the source; value is never emitted on subscription.
     */
    private inner class DelegateObservable : Observable<T>() {
        override fun subscribeActual(observer: Observer<in T>) {
            this@SingleValueObservable.subscribeSource(observer)
        }
    }
}
