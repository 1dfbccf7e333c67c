/*
 * Exposes one-shot LiveData streams for a user-info screen: refresh requests, loading state,
 * errors and close events. loadUserInfo asks the repository whether Google Authenticator is
 * enabled. A failure is logged and posted to errorState, a true result emits Close(true), and a
 * false result emits nothing. close() emits Close(false), and refresh() only signals observers to
 * reload.
 */
package app.account

import androidx.lifecycle.LiveData
import app.repository2.SecurityRepository
import app.settings2.LiveEventUtil
import app.settings2.SingleLiveEvent
import app.settings2.withLoadingSingle
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber
import ui.base.BaseViewModel

class UserInfoViewModel(
    private val userInfoService: SecurityRepository
) : BaseViewModel() {

    /**
     * Each private event backs a read-only LiveData, so only this class can post to the streams.
     */
    private val refreshRequestsEvent = SingleLiveEvent<Unit>()
    val refreshRequests: LiveData<Unit> = refreshRequestsEvent

    private val loadingStateEvent = SingleLiveEvent<Boolean>()
    val loadingState: LiveData<Boolean> = loadingStateEvent

    private val errorStateEvent = SingleLiveEvent<Throwable>()
    val errorState: LiveData<Throwable> = errorStateEvent

    private val closeStateEvent = SingleLiveEvent<UserInfoEvent>()
    val closeState: LiveData<UserInfoEvent> = closeStateEvent

    fun refresh() {
        LiveEventUtil.send(refreshRequestsEvent)
    }

    /**
     * The subscription is added to the inherited disposables. Results are written with value
     * rather than postValue, so these callbacks must run on the main thread.
     */
    fun loadUserInfo() {
        userInfoService.isGoogleAuthenticatorEnabled()
                .withLoadingSingle(loadingStateEvent)
                .subscribeBy(
                        onError = {
                            Timber.e(it)
                            errorStateEvent.value = it
                        },
                        onSuccess = {
                            if(it) {
                                closeStateEvent.value = UserInfoEvent.Close(true)
                            }
                        }
                )
                .addTo(disposables)
    }

    fun close() {
        closeStateEvent.value = UserInfoEvent.Close(false)
    }


    sealed class UserInfoEvent {
        data class Close(val isSuccess: Boolean) : UserInfoEvent()
    }

}
