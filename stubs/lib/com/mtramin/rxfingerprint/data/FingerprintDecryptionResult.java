// Stand-in for RxFingerprint's decryption result, because no registry here serves RxFingerprint.
// It carries the decrypted value that the stand-in fingerprint device hands back.
package com.mtramin.rxfingerprint.data;

public class FingerprintDecryptionResult {
    private final String decrypted;

    public FingerprintDecryptionResult(String decrypted) {
        this.decrypted = decrypted;
    }

    public String getDecrypted() {
        return decrypted;
    }
}
