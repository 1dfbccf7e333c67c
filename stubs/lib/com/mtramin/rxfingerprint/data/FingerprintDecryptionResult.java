// Stand-in for RxFingerprint's decryption result, because no registry here serves RxFingerprint.
// It carries the kind of answer, the decrypted value that the stand-in fingerprint device hands back
// and, for a failed or help answer, the sensor's message.
package com.mtramin.rxfingerprint.data;

public class FingerprintDecryptionResult {
    private final FingerprintResult result;
    private final String message;
    private final String decrypted;

    public FingerprintDecryptionResult(String decrypted) {
        this(FingerprintResult.AUTHENTICATED, null, decrypted);
    }

    public FingerprintDecryptionResult(FingerprintResult result, String message, String decrypted) {
        this.result = result;
        this.message = message;
        this.decrypted = decrypted;
    }

    public FingerprintResult getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the value for any result, while RxFingerprint throws unless the result is
     * AUTHENTICATED.
     */
    public String getDecrypted() {
        return decrypted;
    }
}
