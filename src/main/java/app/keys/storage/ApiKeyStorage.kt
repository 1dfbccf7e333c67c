/*
 * Declares the operations for parsing, decrypting, re-encrypting and publishing API keys and for
 * reading PIN and fingerprint state. In EncryptedApiKeyStorage the keys live in memory, so
 * publishApiKeys, restoreApiKeys and unlockWithPin rely on an earlier parse or decryption.
 */
package app.keys.storage

import app.login.ErrorCallback
import app.login.ErrorReporter
import app.storage.ApiKeys as IxmedorApiKeys
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

interface ApiKeyStorage {
    fun clearKeys()
    fun disposeRequests()
    fun getPinFailCount(): Int
    fun getRemainingPinTries(): Int
    fun isFingerprintEnabled(): Boolean
    fun isFingerprintSignInEnabled(): Boolean
    fun isPinEnabled(): Boolean
    fun isPinSet(): Boolean
    fun isPinTimedOut(): Boolean
    fun loadStoredKeys(listener: ErrorReporter)
    fun observeRetryCountdown(): Flowable<Long>
    fun parseApiKeys(apiKeys: String): Single<IxmedorApiKeys>
    fun publishApiKeys()
    fun restoreApiKeys(listener: ErrorCallback)
    fun sendApiKeys(apiKeys: IxmedorApiKeys): Completable
    fun unlockWithLegacyPin(pinCode: String): Single<Boolean>
    fun unlockWithPin(pinCode: String): Single<Boolean>
}
