// Stand-in for RxFingerprint's FingerprintResult, because no registry here serves RxFingerprint.
// The kinds of answer a touch of the sensor gives.
package com.mtramin.rxfingerprint.data;

public enum FingerprintResult {
    FAILED, HELP, AUTHENTICATED
}
