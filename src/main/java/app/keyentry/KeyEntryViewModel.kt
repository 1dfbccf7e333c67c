/*
 * Turns typed key text into stored API credentials and reports progress and outcome to the UI
 * through LiveData. submit parses the input, asks the key storage to parse and then send the keys,
 * and posts a one-shot loading event plus a success or failure Outcome, logging an analytics event
 * in each case. cancel disposes the running subscription.
 */
package app.keyentry

import analytics.AnalyticsEvents
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.keys.storage.ApiKeyStorage
import app.market.ui.Event
import app.market.ui.Outcome
import app.settings2.AmountParser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import security.SubscriptionUtils

class KeyEntryViewModel(
    private val authorizationDataSource: ApiKeyStorage,
    private val analyticsReporter: AnalyticsEvents
) : ViewModel() {

    private val _loadingLiveData = MutableLiveData<Event<Boolean>>()
    val loadingLiveData: LiveData<Event<Boolean>>
        get() = _loadingLiveData

    private val _resultLiveData = MutableLiveData<Outcome<Boolean, Throwable>>()
    val resultLiveData: MutableLiveData<Outcome<Boolean, Throwable>>
        get() = _resultLiveData

    /**
     * Holds only the subscription from the latest submit, which is the one cancel disposes.
     */
    private var disposable: Disposable? = null

    fun cancel() {
        SubscriptionUtils.disposeSafely(disposable)
    }

    fun submit(keyInputValue: String) {
        val apiCredentials = AmountParser.parse(keyInputValue)

        // Loading is turned on only after parseApiKeys succeeds, so a parse failure skips the send
        // and goes straight to the error branch, which still posts loading false.
        disposable = authorizationDataSource.parseApiKeys(apiCredentials)
            .doAfterSuccess { _ ->
                _loadingLiveData.setValue(Event(true))
            }
            .flatMapCompletable {
                // The send runs on the io scheduler, and observeOn below moves both outcomes to
                // the main thread before the LiveData setValue calls.
                authorizationDataSource.sendApiKeys(it)
                    .subscribeOn(Schedulers.io())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    _loadingLiveData.setValue(Event(false))
                    _resultLiveData.setValue(Outcome.succeeded(true))
                    analyticsReporter.logLoginKeys()
                },
                { error ->
                    _loadingLiveData.setValue(Event(false))
                    _resultLiveData.setValue(Outcome.failedWith(error))
                    analyticsReporter.logLoginKeysError(error)
                }
            )
    }
}
