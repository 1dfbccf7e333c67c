/*
 * Checks the caller runs on the main looper; otherwise it subscribes the observer with an empty
 * disposable, signals an IllegalStateException, and returns false.
 */
package app.rx.threading

import android.os.Looper
import io.reactivex.Observer
import io.reactivex.disposables.Disposables

fun isOnMainThread(observer: Observer<*>): Boolean {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        // The Observer contract requires onSubscribe before onError, so the error can be
        // delivered.
        observer.onSubscribe(Disposables.empty())
        observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))
        return false
    }
    return true
}
