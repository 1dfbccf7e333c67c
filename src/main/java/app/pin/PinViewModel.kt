/*
 * A ViewModel for PIN screens with three flows. It checks an existing PIN, sets a new PIN by
 * comparing two entries, and runs fingerprint unlock through a callback object. Results go out as
 * Outcome values on pinResult and fingerprintResult. A PinTimeoutException or a timed-out
 * repository switches to observing a retry countdown, whose ticks are posted to countdown.
 * Requests are kept in disposables, while the countdown is kept separately in retryDisposable, and
 * cancelPending stops both.
 */
package app.pin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.keys.storage.ApiKeyStorage
import app.keys.storage.PinTimeoutException
import app.login.ErrorReporter
import app.market.ui.Outcome
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import net.ixmedor.bitcoin.authorization.login.pin.PinCodesDoNotMatchException
import net.ixmedor.bitcoin.authorization.login.touch.FingerprintDecryptionFailedException
import security.SubscriptionUtils

class PinViewModel(
    private val authorizationRepository: ApiKeyStorage
) : ViewModel() {

    private var retryDisposable: Disposable? = null
    private val disposables = CompositeDisposable()

    /**
     * pendingPin keeps the first entry of a new PIN while awaitingFirstEntry is false.
     * resetPendingPin always resets the two together.
     */
    private var pendingPin: String = ""
    private var awaitingFirstEntry: Boolean = true

    val pinResult = MutableLiveData<Outcome<Boolean, Throwable>>()

    val fingerprintResult = MutableLiveData<Outcome<Boolean, Throwable>>()

    /**
     * Read from the repository on every access, never cached.
     */
    val retryLimit: Int get() = authorizationRepository.getRemainingPinTries()

    /**
     * Counts fingerprint failures reported through PinAuthCallback. It goes back to 0 in
     * hasAttemptsLeft or clearAuthorization.
     */
    var attempts: Int = 0

    val countdown: MutableLiveData<Long> = MutableLiveData()

    /**
     * The report methods use setValue and so must be called on the main thread. flush uses
     * postValue, so it may come from any thread, and it posts loading and then success.
     */
    inner class PinAuthCallback : ErrorReporter {
        override fun reportError(error: Throwable) {
            timber.log.Timber.e(error)
            attempts++
            fingerprintResult.value = Outcome.failedWith(error)
        }

        override fun reportMessage(message: String) {
            attempts++
            fingerprintResult.value = Outcome.failedWith(Throwable(message))
        }

        override fun reportEvent(event: String) {
            attempts++
            fingerprintResult.value = Outcome.failedWith(FingerprintDecryptionFailedException())
        }

        override fun flush() {
            fingerprintResult.postValue(Outcome.loading())
            fingerprintResult.postValue(Outcome.succeeded(true))
        }
    }

    /**
     * Worked example: attempts of 0, 1 or 2 return true. At 3 the count resets to 0 and the call
     * returns false, so the next call returns true again.
     */
    fun hasAttemptsLeft(): Boolean {
        if (attempts < 3) {
            return true
        }

        attempts = 0

        return false
    }

    fun isBiometricAvailable(): Boolean = authorizationRepository.isPinTimedOut()

    fun hasPendingPin(): Boolean = pendingPin.isNotEmpty()

    fun requestFingerprint() {
        // While the PIN is timed out this starts the countdown instead of emitting idle.
        if (authorizationRepository.isPinTimedOut()) {
            startCountdown()
            return
        }

        pinResult.postValue(Outcome.idle())
    }

    fun registerFingerprint() {
        authorizationRepository.loadStoredKeys(PinAuthCallback())
    }

    /**
     * clear leaves the composite usable for later requests, and the countdown is disposed on its
     * own.
     */
    fun cancelPending() {
        disposables.clear()
        SubscriptionUtils.dispose(retryDisposable)
    }

    fun clearAuthorization() {
        authorizationRepository.disposeRequests()
        attempts = 0
    }

    // type 1 verifies an existing PIN, type 0 sets up a new one
    fun submitPin(pinCode: String, type: Int) {
        if (type == 1) verifyPin(pinCode)
        if (type == 0) handlePinInput(pinCode)
    }

    private fun storePendingPin(pin: String) {
        pendingPin = pin
        awaitingFirstEntry = false
        pinResult.value = Outcome.succeeded(true)
    }

    /**
     * Worked example: entering "1234" stores it and emits success. A second "1234" then registers
     * the PIN, while "1235" emits PinCodesDoNotMatchException. Either way the state resets, so the
     * next entry counts as a first entry again.
     */
    private fun handlePinInput(pin: String) {
        if (awaitingFirstEntry) {
            storePendingPin(pin)
            return
        }

        comparePins(pin)
    }

    private fun verifyPin(pin: String) {
        // Work runs on the io scheduler and results arrive on the main thread. Loading is posted
        // on subscribe, and errors go to handleError so that a timeout starts the countdown.
        disposables.add(
            authorizationRepository.unlockWithLegacyPin(pin)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe { pinResult.postValue(Outcome.loading()) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pinResult.value = Outcome.succeeded(true) }, ::handleError)
        )
    }

    private fun comparePins(pin: String) {
        val success = pendingPin == pin
        resetPendingPin()

        if (success) {
            registerPin(pinValue = pin)
        } else {
            pinResult.value = Outcome.failedWith(PinCodesDoNotMatchException())
        }
    }

    private fun resetPendingPin() {
        awaitingFirstEntry = true
        pendingPin = ""
    }

    private fun handleError(throwable: Throwable) {
        // A timeout becomes a countdown rather than a failure. startCountdown itself emits the
        // PinTimeoutException as a failure when it subscribes.
        if (throwable is PinTimeoutException) {
            startCountdown()
            return
        }

        pinResult.value = Outcome.failedWith(throwable)
    }

    private fun startCountdown() {
        // Any running countdown is disposed first, so only one countdown ever posts ticks.
        SubscriptionUtils.dispose(retryDisposable)

        retryDisposable = authorizationRepository.observeRetryCountdown()
            .doOnSubscribe { pinResult.postValue(Outcome.failedWith(PinTimeoutException())) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { countdown.postValue(it) }
    }

    private fun registerPin(pinValue: String) {
        // Errors here go straight to pinResult without handleError, so a timeout during
        // registration doesn't start the countdown.
        disposables.add(
            authorizationRepository.unlockWithPin(pinCode = pinValue)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .doOnSubscribe { pinResult.postValue(Outcome.loading()) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { pinResult.value = Outcome.succeeded(true) },
                    { pinResult.value = Outcome.failedWith(it) }
                )
        )
    }

    companion object
}
