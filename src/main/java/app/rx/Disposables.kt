/*
 * Lets callers dispose a nullable subscription field without checking it first.
 */
package app.rx

import io.reactivex.disposables.Disposable

/**
 * Disposes unless it is null or already disposed.
 */
fun Disposable?.disposeIfNecessary() {
    if (this != null && !isDisposed) dispose()
}
