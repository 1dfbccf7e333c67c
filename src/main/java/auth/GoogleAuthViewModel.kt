/*
 * Holds state for an authorization-code entry screen: the typed or pasted code, whether submit is
 * enabled, loading, the result, and one-shot error and completion events. submit sends authId and
 * the current code through convertCurrency and drives loading with withLoadingSingle. It then
 * wraps the returned string as Result.Success. setAuthId must run before submit. Subscriptions are
 * added to compositeDisposable.
 */
package auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.repository2.CurrencyConversionRepository
import app.settings2.LiveEventUtil
import app.settings2.SingleLiveEvent
import app.settings2.withLoadingSingle
import input.TextReader as SystemClipboardManager
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import logging.Logger
import ui.base.BaseViewModel

class GoogleAuthViewModel(private val systemClipboardManager: SystemClipboardManager, private val googleAuthenticatorService: CurrencyConversionRepository) : BaseViewModel() {
    private val enabledMutable: MutableLiveData<Boolean> = MutableLiveData()

    private val loadingMutable: MutableLiveData<Boolean> = MutableLiveData()
    private val codeMutable: MutableLiveData<String> = MutableLiveData()
    private val resultMutable: MutableLiveData<Result> = MutableLiveData()
    private val errorMutable: SingleLiveEvent<Throwable> = SingleLiveEvent()
    val isEnabled: LiveData<Boolean> = enabledMutable
    val code: LiveData<String> = codeMutable
    val loading: LiveData<Boolean> = loadingMutable
    val result: LiveData<Result> = resultMutable
    val error: LiveData<Throwable> = errorMutable

    private val completionEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    val completion: LiveData<Unit> = completionEvent

    fun signalCompleted() {
        LiveEventUtil.trigger(this.completionEvent)
    }

    fun pasteFromClipboard() {
        val code = systemClipboardManager.readClipboardText()
        // Null clipboard text leaves the code unchanged. Pasting does not touch isEnabled, which
        // only onCodeChanged sets.
        if (code != null) codeMutable.postValue(code)
    }

    override fun onStart() {
        super.onStart()
        // Each start resets to an empty, disabled code.
        enabledMutable.postValue(false)
        codeMutable.postValue("")
    }

    fun onCodeChanged(authorizationCode: String) {
        codeMutable.postValue(authorizationCode)
        // Whitespace-only input is invalid: "  " gives false.
        val valid: Boolean = !authorizationCode.isBlank()
        enabledMutable.postValue(valid)
    }

    fun resetResult() {
        // LiveData replays its latest value to new observers. Setting Idle keeps an already
        // handled Success from being delivered again.
        resultMutable.postValue(Result.Idle)
    }

    private lateinit var authId: String

    fun setAuthId(authId: String) {
        this.authId = authId
    }

    fun submit() {
        // This reads the last applied value. After onStart has run it holds a string, so the null
        // branch only covers a missing value.
        val code = codeMutable.value
        if (code == null) {
            errorMutable.postValue(Throwable("Unexpected error"))
            return
        }
        // authId is lateinit. Calling submit before setAuthId throws
        // UninitializedPropertyAccessException.
        val single = googleAuthenticatorService.convertCurrency(authId, code)
                .withLoadingSingle(loadingMutable)
                .map<Result>({ wrapToken(it) })

        singleSubscribe(single)
    }

    private fun singleSubscribe(single: Single<Result>) {
        // On failure the error is logged and sent as a one-shot event. On success the Result is
        // posted.
        single.subscribeBy({
            Logger.logError(it)
            errorMutable.postValue(it)
        }, {
            resultMutable.postValue(it)
        })
                .addTo(compositeDisposable)
    }

    private fun wrapToken(token: String): Result {
        return Result.Success(token)
    }

    sealed class Result {
        object Idle : Result()
        data class Success(val token: String) : Result()
    }

}
