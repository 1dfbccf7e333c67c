// Stand-in for RxFingerprint's EncryptionMethod, because no registry here serves RxFingerprint.
// It only names the method the code asks for; the stand-in RxFingerprint does no cryptography.
package com.mtramin.rxfingerprint;

public enum EncryptionMethod {
    /**
     * Only RSA here, while RxFingerprint also offers AES.
     */
    RSA
}
