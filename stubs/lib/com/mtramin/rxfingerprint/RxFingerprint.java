// Stand-in for RxFingerprint, because no registry here serves it. The fingerprint sensor is a device
// that a run does not have: a run or a test says whether a sensor is available and what a successful
// touch decrypts to (setAvailable, setDecryptedValue). decrypt() does no cryptography: it hands back
// that value, or fails when no sensor is available or no value was set.
package com.mtramin.rxfingerprint;

import android.content.Context;

import com.mtramin.rxfingerprint.data.FingerprintDecryptionResult;

import io.reactivex.Observable;

public final class RxFingerprint {
    private static volatile boolean available;
    private static volatile String decryptedValue;

    private RxFingerprint() {
    }

    public static void setAvailable(boolean sensorAvailable) {
        available = sensorAvailable;
    }

    public static void setDecryptedValue(String value) {
        decryptedValue = value;
    }

    public static Observable<FingerprintDecryptionResult> decrypt(EncryptionMethod method, Context context,
                                                                 String keyName, String toDecrypt) {
        if (!available) {
            return Observable.error(new IllegalStateException("No fingerprint sensor is available"));
        }
        String value = decryptedValue;
        if (value == null) {
            return Observable.error(new IllegalStateException("No fingerprint answer was set for " + keyName));
        }
        // One AUTHENTICATED result is emitted at once, while RxFingerprint waits for a touch and
        // may first emit FAILED or HELP results.
        return Observable.just(new FingerprintDecryptionResult(value));
    }
}
