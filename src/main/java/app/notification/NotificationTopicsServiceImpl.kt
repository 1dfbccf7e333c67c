/*
 * Keeps this device's push-topic subscriptions and registered token in line with the server's
 * notification settings. Server reads and writes go through ixmedorApiDataSource, and each topic
 * change becomes a Completable that wraps a FirebaseMessaging task. Sets of topics are merged so
 * that they run concurrently. The last token and last sent language code in
 * notificationsDataSource decide whether the token must be sent again. They are written only after
 * both the server update and the language-topic switch complete. Every public chain subscribes on
 * the IO scheduler.
 */
package app.notification

import app.logging.error
import app.logging.info
import app.logging.warn
import app.notifications.language.LanguageTagProvider
import app.provider.CurrentLanguageProvider as CurrentLanguageCodeProvider
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import trading.IxmedorApiDataSource

class NotificationTopicsServiceImpl(
	private val notificationsDataSource: NotificationsDataSource,
	private val ixmedorApiDataSource: IxmedorApiDataSource,
	private val currentLanguageCodeProvider: CurrentLanguageCodeProvider,
	private val languageTopicHelper: LanguageTagProvider,
) : NotificationSettingsApi {
	
	/**
	 * Passes the map straight to the server; errors are logged and still propagated to the caller.
	 */
	override fun setNotificationSettings(configuration: Map<String, Boolean>): Completable {
		return ixmedorApiDataSource.updateNotificationSettings(configuration)
			.doOnError { it.error("Error while changing notification settings") }
			.subscribeOn(Schedulers.io())
	}
	
	override fun enableAllNotifications(): Completable {
		// Collects the topics that are enabled on the server, adds the stored language tag if
		// there is one, and unsubscribes from all of them. For example, {a=true, b=false} with
		// stored tag t unsubscribes from {a, t}.
		return ixmedorApiDataSource.fetchNotificationSettings()
			.map { configuration ->
				val topics = configuration.notificationTopics.orEmpty().entries
					.filter { it.value }
					.map { it.key }
					.toSet()
				// The stored language topic is handled together with the enabled topics
				languageTopicHelper.getNotificationsLanguageTag()?.let { topics + it } ?: topics
			}
			.flatMapCompletable(::unsubscribeTopics)
			.subscribeOn(Schedulers.io())
	}
	
	override fun disableAllNotifications(): Completable {
		val token: String? = notificationsDataSource.getAppToken()
		val lastStoredToken: String? = notificationsDataSource.getLastAppToken()
		val currentLanguageCode = currentLanguageCodeProvider.getCurrentLanguageCode()
		val lastSentLanguageCode = notificationsDataSource.getLastSentLanguageCode()
		
		// A null stored token with a non-null current token counts as changed, which is the case
		// right after clearStoredData.
		val tokenChanged = token != null && token != lastStoredToken
		val languageChanged = currentLanguageCode != lastSentLanguageCode
		
		return when {
			// Without a token there is nothing to register, even if the language changed.
			token == null -> Completable.complete()
			
			tokenChanged || languageChanged -> {
				// Sends the old and new token together with the language code, then moves the
				// language topic subscription.
				ixmedorApiDataSource.updateToken(lastStoredToken, token, currentLanguageCode)
					.andThen(updateTokenTopic())
					.doOnError { it.error("Error while updating notification token and language code") }
					.doOnComplete {
						// Runs only on success, so a failed update is retried on the next call
						// because the stored values still differ.
						notificationsDataSource.setLastAppToken(token)
						notificationsDataSource.setLastSentLanguageCode(currentLanguageCode)
					}
			}
			
			else -> Completable.complete()
		}.subscribeOn(Schedulers.io())
	}
	
	/**
	 * Applies the server's topic map to the local subscriptions; errors are logged and then
	 * propagated.
	 */
	override fun getNotificationSettings(): Completable {
		return ixmedorApiDataSource.fetchNotificationSettings()
			.flatMapCompletable { updateTopicSubscriptions(it.notificationTopics.orEmpty()) }
			.doOnError { it.error("Error while subscriptions update") }
			.subscribeOn(Schedulers.io())
	}
	
	private fun updateTopicSubscriptions(topics: Map<String, Boolean>): Completable {
		return when {
			topics.isEmpty() -> Completable.complete()
			
			else -> {
				// Subscriptions finish before any unsubscription starts. Within each set, the
				// calls run merged.
				val topicChanges = splitTopics(topics)
				subscribeTopics(topicChanges.subscribeTopics)
					.andThen(unsubscribeTopics(topicChanges.unsubscribeTopics))
			}
		}
	}
	
	/**
	 * Splits the map by its value. For example, {a=true, b=false} gives subscribe {a} and
	 * unsubscribe {b}.
	 */
	private fun splitTopics(map: Map<String, Boolean>): TopicChanges {
		val subscribeTopics = mutableSetOf<String>()
		val unsubscribeTopics = mutableSetOf<String>()
		
		map.entries.forEach { (key, value) ->
			if (value) {
				subscribeTopics.add(key)
			} else {
				unsubscribeTopics.add(key)
			}
		}
		
		return TopicChanges(subscribeTopics = subscribeTopics, unsubscribeTopics = unsubscribeTopics)
	}
	
	/**
	 * With no stored notifications tag, subscribes to the current tag. If the stored tag differs,
	 * it unsubscribes the old tag first and then subscribes the new one. Equal tags do nothing.
	 */
	private fun updateTokenTopic(): Completable {
		val notificationsLanguageTag = languageTopicHelper.getNotificationsLanguageTag()
		val languageCodeTag = languageTopicHelper.getCurrentLanguageTag()
		
		return when {
			notificationsLanguageTag == null -> subscribeTopic(languageCodeTag)
			
			languageCodeTag != notificationsLanguageTag ->
				unsubscribeTopic(notificationsLanguageTag)
					.andThen(subscribeTopic(languageCodeTag))
			
			else -> Completable.complete()
		}.subscribeOn(Schedulers.io())
	}
	
	private fun subscribeTopics(topics: Set<String>): Completable {
		return when {
			topics.isEmpty() -> Completable.complete()
			
			else -> {
				val completables = topics.map { topic -> subscribeTopic(topic) }
				
				// The merged Completable completes when every topic call completes and terminates
				// with the first error.
				Completable.merge(completables)
			}
		}
	}
	
	private fun unsubscribeTopics(topics: Set<String>): Completable {
		return when {
			topics.isEmpty() -> Completable.complete()
			
			else -> {
				val completables = topics.map { topic -> unsubscribeTopic(topic) }
				
				Completable.merge(completables)
			}
		}
	}
	
	private fun subscribeTopic(topic: String): Completable {
		// Bridges the Firebase task into Rx: the success listener completes the emitter and the
		// failure listener passes the error on.
		return Completable.create { emitter ->
			FirebaseMessaging.getInstance()
				.subscribeToTopic(topic)
				.addOnSuccessListener {
					info("Successfully subscribed topic: $topic")
					emitter.onComplete()
				}
				.addOnFailureListener { throwable ->
					warn("Error while topic subscribe: $topic")
					emitter.onError(throwable)
				}
		}
			.subscribeOn(Schedulers.io())
	}
	
	private fun unsubscribeTopic(topic: String): Completable {
		// Mirrors subscribeTopic, but leaves the topic instead of joining it.
		return Completable.create { emitter ->
			FirebaseMessaging.getInstance()
				.unsubscribeFromTopic(topic)
				.addOnSuccessListener {
					info("Successfully unsubscribed topic: $topic")
					emitter.onComplete()
				}
				.addOnFailureListener { throwable ->
					warn("Error while topic unsubscribe: $topic")
					emitter.onError(throwable)
				}
		}
			.subscribeOn(Schedulers.io())
	}
	
	/**
	 * Holds the result of splitTopics.
	 */
	private class TopicChanges(val subscribeTopics: Set<String>, val unsubscribeTopics: Set<String>)
}
