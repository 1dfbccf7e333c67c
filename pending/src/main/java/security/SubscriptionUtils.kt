package security

import app.rx.disposable.Disposable

/**
 * A class containing static methods for clean [Disposable] handling.
 */
internal object SubscriptionUtils {

    @JvmStatic
    fun disposeQuietly(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

}
