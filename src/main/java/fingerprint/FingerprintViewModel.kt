/*
 * Runs one key-restore request at a time and reports how it ends through a LiveData of Outcome,
 * where an error becomes a failure and a dismissal a success carrying true.
 */
package fingerprint

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.keys.storage.ApiKeyStorage
import app.login.ErrorCallback
import logging.Logger
import app.market.ui.Outcome

class FingerprintViewModel(
    private val authorizationRepository: ApiKeyStorage
) : ViewModel() {

    private val resultLiveData = MutableLiveData<Outcome<Boolean, Throwable>>()
    private var isProcessing = false

    fun getResult(): MutableLiveData<Outcome<Boolean, Throwable>> = resultLiveData

    fun authorize() {
        // Repeat taps are ignored until a callback or reset clears the flag.
        if (isProcessing) return
        authorizationRepository.restoreApiKeys(AuthorizationCallback())
        isProcessing = true
    }

    fun reset() {
        isProcessing = false
    }

    inner class AuthorizationCallback : ErrorCallback {
        override fun onError(e: Throwable) {
            isProcessing = false
            Logger.e(e)
            // postValue works from any thread, so the callback's thread does not matter.
            resultLiveData.postValue(Outcome.failedWith(e))
        }

        override fun onDismiss() {
            isProcessing = false
            resultLiveData.postValue(Outcome.succeeded(true))
        }
    }
}
