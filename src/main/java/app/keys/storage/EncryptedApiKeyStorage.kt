/*
 * Keeps the user's API keys in memory and moves them between JSON input, encrypted key files, PIN
 * encryption and fingerprint-protected storage, publishing them to UserManager once recovered.
 * Loading takes one of two routes: a fingerprint decryption of data2.dat that re-saves the keys
 * into data3.dat, or a fingerprint authentication followed by reading data3.dat. Legacy PIN
 * unlocking counts wrong attempts in AppSettings, storing a three-minute lockdown on the third and
 * sixth failures and clearing the session on the ninth. The apiKeys field is shared state: parse,
 * decrypt and unlock paths write it, while restore, publish and PIN encryption read it.
 */
package app.keys.storage

import analytics.AnalyticsEvents
import android.annotation.SuppressLint
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import app.api.repository.PrivateApiRepository
import app.login.ErrorCallback
import app.login.ErrorReporter
import app.settings2.AppSettings
import app.storage.ApiKeys as IxmedorApiKeys
import app.storage.KeyFileManager
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.mtramin.rxfingerprint.data.FingerprintResult as DecryptionStatus
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.security.InvalidKeyException
import java.util.concurrent.TimeUnit
import javax.crypto.BadPaddingException
import logging.Logger
import net.ixmedor.bitcoin.api.exeptions.IxmedorApiFailException
import net.ixmedor.bitcoin.dataSources.login.KeyValidationError
import net.ixmedor.bitcoin.dataSources.login.KeysInvalidError
import net.ixmedor.bitcoin.dataSources.login.MalformedJsonError
import org.joda.time.DateTime
import security.PlDataStore
import security.SubscriptionUtils
import security.TickerStream
import user.UserManager

internal class EncryptedApiKeyStorage(
    private val userManager: UserManager,
    private val encryptionWrapper: TickerStream,
    private val sharedPreferencesManager: AppSettings,
    private val fileStorage: KeyFileManager,
    private val analyticsReporter: AnalyticsEvents,
    private val fingerprintWrapper: PlDataStore,
    private val privateApiRequestCreator: PrivateApiRepository,
) : ApiKeyStorage {

    /**
     * Pending fingerprint decryption; disposeRequests disposes it.
     */
    private var keyDisposable: Disposable? = null

    private var apiKeys: IxmedorApiKeys? = null

    @SuppressLint("CheckResult")
    override fun restoreApiKeys(listener: ErrorCallback) {
        // A null apiKeys makes the action a no-op, yet the success branch still logs biometrics as
        // enabled and dismisses the listener. Encryption runs on the io scheduler and callbacks on
        // the main thread; the subscription is not kept, so disposeRequests cannot cancel it.
        Completable.fromAction {
            apiKeys?.let { saveEncryptedApiKeys(encryptionWrapper.encryptData(it.combinedKeys)) }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                analyticsReporter.logBiometricSetting(true)

                listener.onDismiss()
            }, {
                Logger.error(it)

                listener.onError(it)
            })
    }

    override fun loadStoredKeys(listener: ErrorReporter) {
        // With an encrypted key present, data2.dat is decrypted through the fingerprint wrapper;
        // otherwise a fingerprint prompt comes first and data3.dat is read after it succeeds.
        if (fileStorage.hasEncryptedKey()) {
            decryptStoredKeys(listener)
        } else {
            authenticateWithFingerprint(listener)
        }
    }

    override fun parseApiKeys(content: String): Single<IxmedorApiKeys> {
        // Parsing waits for subscription, and only a successful parse replaces the cached keys, so
        // a parse error leaves earlier keys in place.
        return Single.fromCallable { parseKeysJson(content) }
            .doOnSuccess { apiKeys = it }
    }

    override fun publishApiKeys() {
        userManager.publishKeys(apiKeys)
    }

    override fun isFingerprintEnabled(): Boolean = fingerprintWrapper.isAvailable()

    override fun isPinEnabled(): Boolean = sharedPreferencesManager.isPinSet()

    /**
     * Reads the flag setPinFailed writes, which decryptStoredKeys sets on an InvalidKeyException
     * and saveEncryptedApiKeys clears.
     */
    override fun isFingerprintSignInEnabled(): Boolean = sharedPreferencesManager.shouldResetFingerprint()

    /**
     * Returns the value setPinTries stores: 13 after saveEncryptedApiKeys, 12 or 0 after
     * clearKeys.
     */
    override fun getPinFailCount(): Int = sharedPreferencesManager.getEasyLoginMethod()

    override fun isPinTimedOut(): Boolean = timeoutInstant().isAfter(DateTime.now())

    /**
     * 9 equals MAX_PIN_TRIES; after 4 failed legacy attempts this gives 5.
     */
    override fun getRemainingPinTries(): Int = 9 - sharedPreferencesManager.getPinFailedAttemptCount()

    override fun isPinSet(): Boolean = sharedPreferencesManager.hasEasyLoginMethod()

    override fun observeRetryCountdown(): Flowable<Long> {
        val delay = 1.toLong()
        val unit = TimeUnit.SECONDS
        val scheduler = Schedulers.computation()
        val timeToLimit = secondsUntilTimeout()
        // The remaining time is read once, at call time. startWith puts a counter of 0 before the
        // interval's 1, 2, 3 and so on, and each counter becomes timeToLimit minus counter: with 3
        // seconds left it emits 3 at once, then 2, 1 and 0 a second apart, and completes. A passed
        // timeout gives take(0), so it completes without emitting.
        return Flowable.interval(delay, unit, scheduler)
            .map(::incrementTime)
            .startWith(0L)
            .take((timeToLimit + 1L).coerceAtLeast(0L))
            .map { remainingSeconds(timeToLimit, it) }
    }

    override fun sendApiKeys(apiKeys: IxmedorApiKeys): Completable {
        return privateApiRequestCreator
            .getOffers(apiKeys)
            .onErrorResumeNext { mapApiFailure(it) }
    }

    override fun disposeRequests() {
        SubscriptionUtils.dispose(keyDisposable)
        fingerprintWrapper.cancelAuthentication()
    }

    override fun clearKeys() {
        fileStorage.clearSessionData()
        // The value lands in the easy-login setting that getPinFailCount reads back: 12 when a PIN
        // is set, 0 otherwise.
        setPinTries(if (sharedPreferencesManager.isPinSet()) 12 else 0)
        analyticsReporter.logBiometricSetting(false)
    }

    override fun unlockWithPin(pinCode: String): Single<Boolean> {
        try {
            // Encryption and storage run at call time, not on subscription; a null apiKeys makes
            // the !! throw, and the catch returns that as a failed Single.
            val set = encryptionWrapper.encryptWithPin(apiKeys!!.combinedKeys, pinCode)
            val data = encryptionWrapper.encryptData(set)
            userManager.storeEncryptedKeys(data)
            return Single.just(true)
        } catch (e: Exception) {
            return Single.error(e)
        }
    }

    override fun unlockWithLegacyPin(pinCode: String): Single<Boolean> {
        try {
            // Runs at call time: the file is decoded and then decrypted with the PIN, and only
            // after both succeed are the keys cached, the failure count reset and the keys
            // published.
            val fileContent = fileStorage.readKey("data1.dat")
            val filePayload = encryptionWrapper.decodeStored(fileContent)
            val decrypted = encryptionWrapper.decryptWithPin(filePayload, pinCode)

            apiKeys = IxmedorApiKeys(decrypted)

            sharedPreferencesManager.resetFailedPinAttempts()
            userManager.publishKeys(apiKeys)
            return Single.just(true)
        } catch (e: Exception) {
            // A wrong PIN surfaces as a padding failure during decryption
            if (e is BadPaddingException) {
                sharedPreferencesManager.incrementPinFailedAttempts()
                val failedCount = sharedPreferencesManager.getPinFailedAttemptCount()
                // Checked before the lockdown rule, so the ninth failure clears the session even
                // though 9 is a multiple of 3.
                if (failedCount >= MAX_PIN_TRIES) {
                    scheduleCleanup()

                    return Single.error(WrongPinTooManyTriesException())
                }
                // On counts 3 and 6 a lockdown timestamp three minutes ahead is stored for
                // isPinTimedOut and observeRetryCountdown to read; other counts below 9 return the
                // BadPaddingException itself.
                if (shouldDelayPin(failedCount)) {
                    val futureTime = DateTime.now()
                        .plusMinutes(3)
                        .millis
                    sharedPreferencesManager.setLockdownTimestamp(futureTime)

                    return Single.error(PinTimeoutException())
                }
            } else {
                Logger.error(e)
            }

            return Single.error(e)
        }
    }

    private fun saveEncryptedKeys(s: String) {
        // The clear comes before the try, so a failed encryption still leaves the encrypted key
        // cleared and only logs the error.
        fileStorage.clearEncryptedKey()
        try {
            val keys = encryptionWrapper.encryptData(s)
            fileStorage.saveKey(keys, "data3.dat")
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    @SuppressLint("CheckResult")
    private fun scheduleCleanup() {
        // Fire-and-forget: the subscription is not stored, and errors from clearSession are only
        // logged.
        userManager.clearSession()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { Logger.error(it) })
    }

    private fun decryptStoredKeys(listener: ErrorReporter) {
        try {
            // The file is read synchronously, so a read failure lands in the outer catch rather
            // than the subscriber's error branch.
            val fileContent = fileStorage.readKey("data2.dat")
            keyDisposable = fingerprintWrapper.decrypt(fileContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    response?.let {
                        when (it.result) {
                            DecryptionStatus.AUTHENTICATED -> {
                                val decrypted = it.decrypted
                                // The decrypted keys are cached and published, then re-encrypted
                                // into data3.dat before the listener is flushed.
                                storeKeys(decrypted)
                                saveEncryptedKeys(decrypted)
                                listener.flush()
                            }
                            DecryptionStatus.HELP -> listener.reportMessage(it.message)
                            DecryptionStatus.FAILED -> listener.reportEvent(it.message)
                        }
                    }
                }, {
                    // An InvalidKeyException sets the flag that isFingerprintSignInEnabled
                    // reports; every error, this one included, still goes to reportError.
                    if (it is InvalidKeyException) {
                        setPinFailed(true)
                    }
                    listener.reportError(it)
                })
        } catch (e: Exception) {
            Logger.error(e)

            listener.reportError(e)
        }
    }

    private fun storeKeys(s: String) {
        // The decrypted string itself becomes the keys, replacing any cached keys before they are
        // published.
        apiKeys = IxmedorApiKeys(s)
        userManager.publishKeys(apiKeys)
    }

    fun saveEncryptedApiKeys(encryptedApiKeys: String) {
        // Unlike saveEncryptedKeys, this writes the string to data3.dat as given, with no further
        // encryption, after clearing the pin-failed flag and setting the tries value to 13.
        setPinFailed(false)
        setPinTries(13)

        fileStorage.saveKey(encryptedApiKeys, "data3.dat")
    }

    private fun setPinFailed(z: Boolean) {
        sharedPreferencesManager.setShouldResetFingerprint(z)
    }

    fun setPinTries(i: Int) {
        sharedPreferencesManager.setEasyLoginMethod(i)
    }

    private fun authenticateWithFingerprint(listener: ErrorReporter) {
        fingerprintWrapper.authenticate(FingerprintAuthCallback(listener))
    }

    private fun secondsUntilTimeout(): Int {
        return TimeUnit.MILLISECONDS
            .toSeconds(timeoutInstant().millis - DateTime.now().millis)
            .toInt()
    }

    private fun timeoutInstant(): DateTime {
        // Built from the epoch-millisecond value stored through setLockdownTimestamp.
        return DateTime(sharedPreferencesManager.getLockdownTimestamp())
    }

    // Every third failed attempt locks PIN entry for a while
    private fun shouldDelayPin(i: Int): Boolean = i % 3 == 0

    private fun parseKeysJson(s: String): IxmedorApiKeys {
        // An empty string and any JsonSyntaxException both become MalformedJsonError;
        // KeyValidationError is thrown inside the try but not caught, so it reaches the caller
        // unchanged.
        if (s.isEmpty()) {
            throw MalformedJsonError
        }
        try {
            val keys: IxmedorApiKeys = Gson().fromJson(s, IxmedorApiKeys::class.java)
            if (!hasValidKeys(keys)) {
                throw KeyValidationError
            }
            return keys
        } catch (e: JsonSyntaxException) {
            throw MalformedJsonError
        }
    }

    private fun hasValidKeys(apiKeys: IxmedorApiKeys?): Boolean =
        !apiKeys?.privateKey.isNullOrEmpty() && !apiKeys?.publicKey.isNullOrEmpty()

    private fun mapApiFailure(it: Throwable): CompletableSource {
        // Only an API failure carrying a permission error is replaced by KeysInvalidError.
        return if ((it is IxmedorApiFailException) && (it.hasPermissionError()))
            Completable.error(KeysInvalidError)
        else Completable.error(it)
    }

    private fun remainingSeconds(timeoutSeconds: Int, counter: Long) =
        timeoutSeconds - counter

    private fun incrementTime(it: Long): Long = it + 1

    companion object {
        /**
         * Compared with >=, so the ninth wrong legacy PIN triggers cleanup.
         */
        private const val MAX_PIN_TRIES = 9
    }

    /**
     * Fingerprint callback for the route without an encrypted key; each outcome goes to the
     * ErrorReporter passed to loadStoredKeys.
     */
    inner class FingerprintAuthCallback(private val listener: ErrorReporter) :
        FingerprintManagerCompat.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
            try {
                // After authentication, data3.dat is decoded and the result used directly as the
                // keys; read or decode failures go to reportError.
                val fileContent =
                    fileStorage.readKey("data3.dat")
                val filePayload = encryptionWrapper.decodeStored(fileContent)
                storeKeys(filePayload)
                listener.flush()
            } catch (e: Exception) {
                listener.reportError(e)
            }
        }

        override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
            // Wraps the platform error text in a plain Throwable, and errMsgId is not passed on.
            listener.reportError(Throwable(errString.toString()))
        }

        override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence?) {
            // A null helpString becomes the text "null", because toString on a nullable receiver
            // in Kotlin returns that.
            listener.reportMessage(helpString.toString())
        }

        override fun onAuthenticationFailed() {
            // A failed scan is reported as an event with an empty message.
            listener.reportEvent("")
        }
    }
}
