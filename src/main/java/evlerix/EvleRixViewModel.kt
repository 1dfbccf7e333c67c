/*
 * Runs the QR key login: submitQrContents parses the scanned text into keys, raises loading, sends
 * the keys on the io scheduler and then reports on the main thread. Results go out as LiveData:
 * loadingEvent toggles around the request, and errorEvent carries either succeeded(true) or
 * failedWith(e). After a failure, successEvent fires once a two-second timer ends. All
 * subscriptions share one CompositeDisposable, which is cleared in onCleared.
 */
package evlerix

import android.annotation.SuppressLint
import analytics.AnalyticsEvents
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.keys.storage.ApiKeyStorage
import app.market.ui.Event
import app.market.ui.Outcome
import io.reactivex.disposables.CompositeDisposable as DisposableContainer
import io.reactivex.android.schedulers.AndroidSchedulers as AndroidSchedulerProvider
import io.reactivex.schedulers.Schedulers as AppSchedulers
import app.storage.ApiKeys
import io.reactivex.Completable
import io.reactivex.CompletableSource
import java.util.concurrent.TimeUnit

internal class EvleRixViewModel constructor(
    private val authorizationDataSource: ApiKeyStorage,
    private val analyticsReporter: AnalyticsEvents
) : ViewModel() {

    companion object {
        /**
         * Two seconds, which is 2000 ms, passed to the timer in milliseconds.
         */
        val TIMEOUT_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(2)
    }

    private val disposables = DisposableContainer()

    private val successEvent = MutableLiveData<Event<Unit>>()
    private val loadingEvent = MutableLiveData<Event<Boolean>>()
    private val errorEvent = MutableLiveData<Outcome<Boolean, Throwable>>()

    /**
     * Unlike the other two events, this one is exposed as mutable, so observers can also write to
     * it.
     */
    val errorEventRes: MutableLiveData<Outcome<Boolean, Throwable>>
        get() = this.errorEvent

    val successEventRes: LiveData<Event<Unit>>
        get() = this.successEvent

    val loadingEventRes: LiveData<Event<Boolean>>
        get() = this.loadingEvent

    override fun onCleared() {
        super.onCleared()
        // Clearing cancels both a pending request and a pending timeout timer when the ViewModel
        // goes away.
        disposables.clear()
    }

    @SuppressLint("CheckResult")
    internal fun submitQrContents(qrContents: String) {
        // A parse error skips doOnSuccess and the send and goes straight to onAuthorizationFailed,
        // so loading is set to false without having been set to true.
        disposables.add(
            authorizationDataSource.parseApiKeys(qrContents)
                .doOnSuccess { onQrScanStarted(it) }
                .flatMapCompletable { authorizeQrCode(it) }
                .observeOn(AndroidSchedulerProvider.mainThread())
                .subscribe({ onAuthorizationSucceeded() }, { onAuthorizationFailed(it) })
        )
    }

    private fun authorizeQrCode(apiKeys: ApiKeys): CompletableSource {
        // subscribeOn here moves only the send onto io; the observeOn in submitQrContents brings
        // results back to the main thread.
        return authorizationDataSource.sendApiKeys(apiKeys).subscribeOn(AppSchedulers.io())
    }

    private fun onQrScanStarted(apiKeys: ApiKeys) {
        this.loadingEvent.value = Event(true)
    }

    private fun onAuthorizationSucceeded() {
        analyticsReporter.logQrScan()
        this.loadingEvent.value = Event(false)
        // Success is delivered through errorEvent as well, as a succeeded Outcome.
        this.errorEvent.value = Outcome.succeeded(true)
    }

    private fun onAuthorizationFailed(e: Throwable) {
        analyticsReporter.logApiError(e)
        this.loadingEvent.value = Event(false)
        this.errorEvent.value = Outcome.failedWith(e)
        // The timer starts only after a failure; the success path never emits successEvent.
        scheduleTimeout()
    }

    private fun scheduleTimeout() {
        // The timer goes into the same container, so clearing the ViewModel cancels a pending
        // timeout.
        disposables.add(
            Completable.timer(TIMEOUT_INTERVAL_MILLIS, TimeUnit.MILLISECONDS, AppSchedulers.computation())
                .subscribe { onTimeout() }
        )
    }

    // runs on the timer's scheduler, hence postValue
    private fun onTimeout() {
        this.successEvent.postValue(Event(Unit))
    }
}
