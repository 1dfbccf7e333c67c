/*
 * Fetches a config value on demand and publishes it on the main thread through signedInLiveData;
 * failures are logged and sent to a separate error LiveData.
 */
package znd

import app.repository2.ConfigRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import app.settings2.SingleLiveEvent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import logging.Logger
import ui.base.BaseViewModel

class ZndViewModel(
    private val zndService: ConfigRepository,
) : BaseViewModel() {

    private val signedInMessage = MutableLiveData<String>()
    val signedInLiveData: LiveData<String> = signedInMessage

    private val errorSubject2 = SingleLiveEvent<Throwable>()
    val errorLiveData2: LiveData<Throwable> = errorSubject2

    fun signIn() {
        // Each call starts a new subscription held in the base class's disposables, so repeated
        // calls are not merged.
        zndService.getConfigValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { signedInMessage.value = it },
                {
                    errorSubject2.postValue(it)
                    Logger.f(it, "Znd error")
                }
            )
            .addTo(disposables)
    }

}
