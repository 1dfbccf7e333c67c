/*
 * Loads notification topics and the user's per-topic settings, merges them into display rows and
 * exposes progress as an Outcome in topicsLiveData. Loading starts in init, so an observer sees
 * loading and then success or failure. updateTopic writes one topic to the service and only logs
 * the result. All subscriptions share one CompositeDisposable, which is cleared in onCleared.
 */
package notifications.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import logging.Logger
import app.notifications.model.NotificationSettings
import app.notification.NotificationSettingsApi
import app.notification.NotificationsDataSource
import app.market.ui.Outcome
import app.topic.TopicData
import app.topic.TopicDisplayData

class NotificationTopicsViewModel(
    private val notificationTopicsService: NotificationSettingsApi,
    private val notificationsDataSource: NotificationsDataSource,
) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val _topicsLiveData = MutableLiveData<Outcome<List<TopicDisplayData>, Throwable>>()

    val topicsLiveData: LiveData<Outcome<List<TopicDisplayData>, Throwable>>
        get() = _topicsLiveData

    init {
        loadTopics()
    }

    /**
     * Clearing disposes any pending request, so no result is handled after the view model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * These emitters use setValue, so they must run on the main thread. loadTopics ensures this
     * for results through observeOn.
     */
    private fun emitLoading() {
        _topicsLiveData.value = Outcome.loading()
    }

    private fun emitTopics(topics: List<TopicDisplayData>) {
        _topicsLiveData.value = Outcome.succeeded(topics)
    }

    private fun emitError(throwable: Throwable) {
        Logger.error(
            throwable,
            "Error while preparing notifications display list"
        )
        _topicsLiveData.value = Outcome.failed()
    }

    /**
     * zip subscribes to both requests and combines them only when both succeed. If either fails,
     * the whole Single fails and loadTopics passes the error to emitError.
     */
    private fun loadTopicsWithConfig(): Single<List<TopicDisplayData>> {
        return Single.zip<List<TopicData>, NotificationSettings, List<TopicDisplayData>>(
            notificationsDataSource.fetchTopicsList(),
            notificationsDataSource.fetchNotificationSettings(),
        ) { topics, configuration ->
            topics.mergeTopicsWithConfig(configuration)
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * A topic whose key is absent from the settings map, or whose map is null, gets enabled false.
     * For example, topics a and b with settings {a=true} give a enabled and b disabled. Settings
     * keys with no matching topic are dropped.
     */
    private fun List<TopicData>.mergeTopicsWithConfig(configuration: NotificationSettings): List<TopicDisplayData> {
        val table = configuration.notificationTopics.orEmpty()
        return map { topic -> (topic to table[topic.topicKey]).toDomain() }
    }

    private fun Pair<TopicData, Boolean?>.toDomain(): TopicDisplayData {
        val (data, value) = this
        val result: TopicDisplayData = TopicDisplayData(
            topicKey = data.topicKey,
            description = data.description,
            enabled = value ?: false,
        )
        return result
    }

    private fun logTopicChanged(topicKey: String, enabled: Boolean) {
        Logger.info("Successfully changed topic '$topicKey' to '$enabled'")
    }

    private fun logTopicChangeFailed(topicKey: String, enabled: Boolean, throwable: Throwable) {
        Logger.error(
            throwable,
            "Error while changing topic '$topicKey' to '$enabled'"
        )
    }

    /**
     * doOnSubscribe sits below subscribeOn, so emitLoading runs on the thread that calls
     * subscribe, here the thread constructing the view model during init. Results switch to the
     * main thread before emitTopics or emitError runs.
     */
    private fun loadTopics() {
        val disposable = loadTopicsWithConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { emitLoading() }
            .subscribe(::emitTopics, ::emitError)

        disposables.add(disposable)
    }

    /**
     * The single-entry map sends only this topic. The settings are then fetched again, but the
     * fetched value is ignored, so topicsLiveData keeps the list as loaded. Failures are logged
     * and not shown in the UI.
     */
    fun updateTopic(topicKey: String, enabled: Boolean) {
        val disposable = notificationTopicsService.setNotificationSettings(mapOf(topicKey to enabled))
            .andThen(notificationTopicsService.getNotificationSettings())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { logTopicChanged(topicKey, enabled) },
                { throwable -> logTopicChangeFailed(topicKey, enabled, throwable) }
            )

        disposables.add(disposable)
    }
}
