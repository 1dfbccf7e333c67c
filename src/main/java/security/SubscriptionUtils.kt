/*
 * Disposes RxJava subscriptions while tolerating null or already-disposed values. The three extra
 * names all forward to one implementation.
 */
package security

import io.reactivex.disposables.Disposable

/**
 * A class containing static methods for clean [Disposable] handling.
 */
internal object SubscriptionUtils {

    @JvmStatic
    fun disposeQuietly(disposable: Disposable?) {
        // A null or already-disposed subscription makes this a no-op, so repeated calls are
        // harmless.
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /**
     * These aliases have exactly the same behaviour as disposeQuietly.
     */
    @JvmStatic fun dispose(disposable: Disposable?) = disposeQuietly(disposable)
    @JvmStatic fun disposeSafe(disposable: Disposable?) = disposeQuietly(disposable)
    @JvmStatic fun disposeSafely(disposable: Disposable?) = disposeQuietly(disposable)

}
