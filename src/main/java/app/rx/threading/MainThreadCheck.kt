package app.rx.threading

import android.os.Looper
import io.reactivex.Observer as t_2
import io.reactivex.disposables.Disposables as c_2

/**
 * Returns false off the main thread after giving the observer a disposable and an error, so
 * callers should stop at once without emitting.
 */
fun isOnMainThread(observer: t_2<*>): Boolean {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        observer.onSubscribe(c_2.empty())
        observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))
        return false
    }
    return true
}
