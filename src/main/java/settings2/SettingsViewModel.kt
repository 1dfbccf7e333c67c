/*
 * Holds the settings screen's state: the item list for the current user, plus the logout and
 * device-unregister work. unregisterDevice runs an Rx chain off the main thread and reports
 * progress in unregisterInProgress. On success it calls logout, which logs the user out and emits
 * one unregisterEvent.
 */
package settings2

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.market.ui.Event
import app.notification.NotificationSettingsApi
import app.notification.NotificationsDataSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers as AppSchedulers
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import user.UserManager
import logging.Logger
import settings.SettingItem
import settings.SettingsCatalog

class SettingsViewModel(
    private val userManager: UserManager,
    private val notificationsDataSource: NotificationsDataSource,
    private val notificationTopicsService: NotificationSettingsApi,
) : ViewModel() {

    private val disposables = CompositeDisposable()

    fun getTopics(): List<SettingItem> {
        return SettingsCatalog.getSettingsItems(userManager.isGuest())
    }

    private val _unregisterEvent = MutableLiveData<Event<Unit>>()
    private val _unregisterInProgress = MutableLiveData<Boolean>()
    val unregisterEvent: LiveData<Event<Unit>> get() = _unregisterEvent
    val unregisterInProgress: LiveData<Boolean> get() = _unregisterInProgress

    /**
     * The steps run in order and stop at the first error: unregister the device, re-enable all
     * notification topics, then clear stored notification data. cache() lets repeated
     * subscriptions share one run. The work runs on the io scheduler, and results arrive on the
     * main thread.
     */
    private fun getUnregisterDeviceCompletable(): Completable {
        return userManager.unregisterDevice()
            .andThen(notificationTopicsService.enableAllNotifications())
            .andThen(Completable.fromAction { notificationsDataSource.clearStoredData() })
            .cache()
            .doOnError(Logger::logError)
            .subscribeOn(AppSchedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun logout() {
        userManager.logout()
        // Setting value requires the main thread. When called from unregisterDevice, observeOn
        // already puts this call there.
        _unregisterEvent.value = Event(Unit)
    }

    @SuppressLint("CheckResult")
    fun unregisterDevice() {
        val disposable = getUnregisterDeviceCompletable()
            .doOnSubscribe {
                // postValue can be called from any thread, and the value reaches observers later
                // on the main thread.
                _unregisterInProgress.postValue(true)
            }
            .doFinally {
                _unregisterInProgress.postValue(false)
            }
            .subscribe {
                logout()
            }
        disposable.addTo(disposables)
    }
}
