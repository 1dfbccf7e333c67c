/*
 * Holds main-screen state and notification housekeeping. When it is created it starts watching the
 * unread count, requests icon URLs and subscribes to disableSecurity. It exposes a
 * has-notifications flag, topic lists wrapped in events, and a navigation signal. Topic loading
 * needs a non-guest session, an unshown notifications dialog and available topic settings. A timer
 * marks a short sync window, and a sync request marks everything read and migrates notification
 * settings. Every subscription joins one CompositeDisposable that is cleared in onCleared, so
 * results that arrive afterwards are dropped.
 */
package main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.market.ui.CurrencyPair
import app.market.ui.Event
import app.notification.AccountNavigationStore
import app.notification.NotificationSettingsApi
import app.notification.NotificationsDataSource
import app.notification.NotificationsMigrator
import app.notification.TopicSettingsStore
import app.preferences.PreferencesRepository
import app.repository2.NotificationRepository
import app.repository2.SecurityRepository
import app.topic.TopicData
import core.api.AuthSessionGateway
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import logging.Logger
import user.UserManager
import java.util.concurrent.TimeUnit

class MainViewModel(
    private val settingsDataSource: PreferencesRepository,
    private val userManager: UserManager,
    private val bannerNavigationHelper: AccountNavigationStore,
    private val notificationsDataSource: NotificationsDataSource,
    private val notificationTopicsService: NotificationSettingsApi,
    private val notificationsV2Migration: NotificationsMigrator,
    private val systemNotificationsService: TopicSettingsStore,
    private val badgeCountService: NotificationRepository,
    private val currencyIconUrlsProvider: AuthSessionGateway,
    private val userInfoService: SecurityRepository
) : ViewModel() {

    companion object {
        /**
         * Length, in seconds, of the window during which isSyncing reports true.
         */
        private const val SYNC_DELAY = 3L
    }

    private val disposables = CompositeDisposable()
    private val mutableHasNotifications = MutableLiveData<Boolean>()
    private val mutableTopics = MutableLiveData<Event<List<TopicData>>>()
    /**
     * Carries no data; each Unit set is a signal to navigate, sent when notifications are turned
     * off.
     */
    private val mutableNavigationEvent = MutableLiveData<Unit>()
    /**
     * Set when the sync timer is subscribed and cleared when it fires; if the view model is
     * cleared first, the timer is disposed and the flag stays true.
     */
    private var syncing = false

    val hasNotifications: LiveData<Boolean> = mutableHasNotifications
    val topics: LiveData<Event<List<TopicData>>> = mutableTopics

    val navigationEvent: LiveData<Unit> = mutableNavigationEvent

    /**
     * All three run once per instance at construction; hasNotifications uses postValue, so a value
     * that arrives before any observer still reaches later observers.
     */
    init {
        observeHasNotifications()
        currencyIconUrlsProvider.fetchIconUrls()
        observeUserInfo()
    }

    fun canShowBanners(): Boolean {
        return bannerNavigationHelper.isNavigateToAccount
    }

    fun isSyncing() = syncing

    /**
     * Turning notifications off emits a navigation signal; turning them on tries to load topics,
     * subject to the checks in fetchTopicsIfNeeded.
     */
    fun onNotificationsEnabledChanged(isNotificationsEnabled: Boolean) {
        if (!isNotificationsEnabled) {
            mutableNavigationEvent.value = Unit
        } else {
            fetchTopicsIfNeeded()
        }
    }

    fun refreshTopics() {
        fetchTopicsIfNeeded()
    }

    /**
     * The two requests run independently; marking read does not wait for the migration.
     */
    fun syncNotifications() {
        subscribeBadgeCountUpdates()
        migrateNotificationsV2()
    }

    /**
     * After this, fetchTopicsIfNeeded never loads topics again, because it requires the dialog not
     * to have been shown.
     */
    fun markNotificationsSeen() {
        notificationsDataSource.setNotificationsDialogShown(true)
    }

    fun selectCurrencyPair(currencyPair: CurrencyPair) {
        settingsDataSource.setCurrencyPair(currencyPair)
    }

    /**
     * Each call starts its own timer and calls are not merged: calls at 0 s and 2 s make isSyncing
     * true at 0 s and false at 3 s, while the second timer still ends at 5 s.
     */
    fun startSyncWindow() {
        val disposable = Completable
            .timer(SYNC_DELAY, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onSyncStarted(it) }
            .subscribe({
                onSyncFinished()
            }, {
                ignoreTimerError(it)
            })
        disposable.addTo(disposables)
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun disableBannerNavigation() {
        bannerNavigationHelper.isNavigateToAccount = false
    }

    /**
     * runCatching catches any Throwable from clearDemoSession; the failure is logged at info level
     * without the exception, so callers never see it.
     */
    fun clearDemoSessionData() {
        userManager.runCatching {
            clearDemoSession()
        }.onFailure {
            Logger.i("Error while clearing demo session data")
        }
    }

    /**
     * andThen makes the read of settings start only after the save completes; the read result is
     * discarded and only success is logged.
     */
    fun updateNotificationsConfig(notificationsConfig: Map<String, Boolean>) {
        val disposable = notificationTopicsService.setNotificationSettings(
            notificationsConfig
        ).andThen(
            notificationTopicsService.getNotificationSettings()
        ).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).doOnError {
            logConfigurationError(it)
        }.subscribe {
            logConfigSuccess()
        }
        disposable.addTo(disposables)
    }

    /**
     * Errors are logged and completion needs no action.
     */
    private fun subscribeBadgeCountUpdates() {
        badgeCountService.markAllRead()
            .subscribeBy(onError = Logger::e, onComplete = {})
            .addTo(disposables)
    }

    private fun observeHasNotifications() {
        // Turns the count into a flag: 0 or less gives false, 3 gives true; postValue lets
        // emissions come from any thread.
        badgeCountService.observeNotifications()
            .map { it > 0 }
            .subscribeBy(onError = Logger::e, onNext = mutableHasNotifications::postValue)
            .addTo(disposables)
    }

    private fun observeUserInfo() {
        // Completion and errors are both ignored; the subscription is kept only so clearing can
        // dispose it.
        userInfoService.disableSecurity()
            .subscribeBy(onError = {}, onComplete = {})
            .addTo(disposables)
    }

    private fun fetchTopicsIfNeeded() {
        // All three must hold: a non-guest session, the notifications dialog not yet marked shown,
        // and topic settings available. Otherwise nothing is fetched or emitted.
        if (!userManager.isGuestSession() &&
            !notificationsDataSource.isNotificationsDialogShown() &&
            systemNotificationsService.hasTopicSettings()
        ) {
            val disposable = notificationsDataSource.fetchTopicsList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        onTopicsLoaded(it)
                    },
                    {
                        logTopicsError(it)
                    }
                )
            disposable.addTo(disposables)
        }
    }

    private fun onTopicsLoaded(topicsData: List<TopicData>) {
        // Each load publishes a new Event, even when the list is unchanged.
        mutableTopics.value = Event(topicsData)
    }

    private fun logTopicsError(throwable: Throwable) {
        Logger.e(throwable, "Get available topics error")
    }

    /**
     * The Disposable argument is unused; only the flag changes.
     */
    private fun onSyncStarted(subscription: Disposable) {
        syncing = true
    }

    private fun onSyncFinished() {
        syncing = false
    }

    private fun ignoreTimerError(throwable: Throwable) {
        // Ignore timer error
    }

    private fun migrateNotificationsV2() {
        // onErrorComplete turns a failed migration into completion, so disabling all notifications
        // and reloading settings run either way; only errors from those later steps reach
        // logMigrationError.
        val disposable = notificationsV2Migration.migrateToNotificationsV2()
            .onErrorComplete()
            .andThen(notificationTopicsService.disableAllNotifications())
            .andThen(notificationTopicsService.getNotificationSettings())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    logMigrationSuccess()
                },
                {
                    logMigrationError(it)
                }
            )
        disposable.addTo(disposables)
    }

    private fun logMigrationSuccess() {
        Logger.i("Notifications sync success")
    }

    private fun logMigrationError(throwable: Throwable) {
        Logger.e(throwable, "Notifications sync error")
    }

    private fun logConfigurationError(throwable: Throwable) {
        Logger.e(throwable, "Error while configuring and synchronizing notifications")
    }

    private fun logConfigSuccess() {
        Logger.i("Successfully configured and synchronized notifications")
    }
}
