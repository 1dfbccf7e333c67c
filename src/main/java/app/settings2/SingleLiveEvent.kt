/*
 * A MutableLiveData that hands each value at most once to each observer. Every observer is wrapped
 * in an ObserverWrapper whose pending flag is raised by setValue and postValue and cleared on the
 * first delivery. Wrappers are also kept per owner in a concurrent map, so a new value can mark
 * all of them and removeObserver can find the wrapper behind a raw observer. As a result, a value
 * set before an observer registers is not delivered when it attaches, and lifecycle reactivation
 * never redelivers.
 */
package app.settings2

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {
    /**
     * When LiveData drops a wrapper for a destroyed owner, it calls the overridden removeObserver
     * with that wrapper, which also clears it from here.
     */
    private val observers = ConcurrentHashMap<LifecycleOwner, MutableSet<ObserverWrapper<T>>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = ObserverWrapper(observer)

        val set = observers[owner]
        if (set != null) {
            set.add(wrapper)
        } else {
            // A concurrent set lets setValue iterate while observe or removeObserver change the
            // same set.
            val newSet = Collections.newSetFromMap(ConcurrentHashMap<ObserverWrapper<T>, Boolean>())
            newSet.add(wrapper)
            observers[owner] = newSet
        }

        super.observe(owner, wrapper)
    }

    public override fun setValue(t: T?) {
        observers.forEach { entry ->
            entry.value.forEach { it.markPending() }
        }

        super.setValue(t)
    }

    override fun removeObserver(observer: Observer<in T>) {
        observers.forEach { entry ->
            val matched = entry.value.filter { it.matches(observer) }
            matched.forEach { wrapper ->
                entry.value.remove(wrapper)
                // When the caller passes the raw observer, LiveData only knows the wrapper, so the
                // wrapper is removed here. A wrapper passed directly is removed by the final super
                // call.
                if (wrapper !== observer) {
                    super.removeObserver(wrapper)
                }
            }
            if (matched.isNotEmpty() && entry.value.isEmpty()) {
                observers.remove(entry.key)
            }
        }

        // LiveData ignores an observer it never registered, so passing a raw observer is harmless
        // here.
        super.removeObserver(observer)
    }

    public override fun postValue(value: T) {
        observers.forEach { entry ->
            entry.value.forEach { it.markPending() }
        }

        super.postValue(value)
    }

    @Suppress("INACCESSIBLE_TYPE_CHECK", "LocalVariableName", "INACCESSIBLE_TYPE")
    private class ObserverWrapper<T>(private val observer: Observer<in T>) : Observer<T> {
        private val pending = AtomicBoolean(false)

        override fun onChanged(t: T) {
            // compareAndSet makes the flag one-shot even if onChanged runs twice for the same
            // value.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }

        fun markPending() {
            pending.set(true)
        }

        /**
         * This matches the wrapper itself or the observer it wraps, so removal works with either.
         */
        fun matches(other: Observer<*>): Boolean = this === other || observer === other
    }
}
