/*
 * Wraps the device fingerprint reader to check availability, start and cancel an authentication,
 * and decrypt text with a fingerprint-bound RSA key through RxFingerprint. One CancellationSignal
 * field is shared between authenticate and cancelAuthentication. Each authenticate call replaces
 * it, so a later cancel only reaches the most recent request. decrypt checks availability first
 * and reports the failure through the returned stream instead of throwing.
 */
package security

import android.content.Context
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import app.settings2.DeviceUtils
import com.mtramin.rxfingerprint.EncryptionMethod
import com.mtramin.rxfingerprint.RxFingerprint
import com.mtramin.rxfingerprint.data.FingerprintDecryptionResult
import io.reactivex.Observable
import net.ixmedor.bitcoin.R

/**
 * Holds no state beyond the context, the fingerprint manager and the current cancellation signal.
 */
class PlDataStore(
        private val context: Context
) {

    private val fingerprintManager = FingerprintManagerCompat.from(context)

    /*
     * As we want to make sure we can cancel the authentication task from elsewhere,
     * we store it in the cancellationSignal field.
     */
    private var cancellationSignal = CancellationSignal()

    /**
     * Checks if the Fingerprint reader is available, if at least 1 finger has been enrolled
     * and if the device runs Android 6.0 or newer.
     *
     * @return True if the fingerprint reader is available and user has enrolled at least 1 finger.
     */
    fun isAvailable(): Boolean =
            fingerprintManager.isHardwareDetected && fingerprintManager.hasEnrolledFingerprints() && DeviceUtils.isAtLeastMarshmallow()

    /**
     * Authenticates the user with the fingerprint reader and the associated key.
     *
     * @param callback Authentication callback for the fingerprint authentication.
     */
    fun authenticate(callback: FingerprintManagerCompat.AuthenticationCallback) {
        // Restart the cancellation trigger
        cancellationSignal = CancellationSignal()

        // Authenticate, using the Cancellation trigger
        fingerprintManager.authenticate(null, 0, cancellationSignal, callback, null)
    }

    /**
     * Cancels the authentication trigger.
     */
    fun cancelAuthentication() {
        // The check keeps repeated calls from cancelling twice. A call before any authenticate
        // only cancels the unused signal created with the object.
        if (!cancellationSignal.isCanceled) {
            cancellationSignal.cancel()
        }
    }

    /**
     * Decrypts the text with the fingerprint key using RSA, or emits an error
     * if fingerprint authentication is not available.
     */
    fun decrypt(textToDecrypt: String): Observable<FingerprintDecryptionResult> =
            if (!isAvailable()) {
                // The error reaches the subscriber when it subscribes rather than being thrown
                // here. Its message comes from a string resource.
                Observable.error(Throwable(context.getString(R.string.security_cant_support_fingerprint)))
            } else
                RxFingerprint.decrypt(EncryptionMethod.RSA, context, "fingerprint_key", textToDecrypt)

}
