/*
 * Backs the notification data source with a key-value store for flags and tokens and with the API
 * data source for remote data. Each getter/setter pair uses one fixed key. The fetched topic list
 * is mapped to display items whose description is picked for the current language.
 */
package app.notification

import app.logging.warn
import app.notifications.model.NotificationSettings
import app.notifications.model.TopicInfo
import app.provider.CurrentLanguageProvider as CurrentLanguageCodeProvider
import app.storage.KeyValueStorage
import app.topic.TopicData
import io.reactivex.Single
import trading.IxmedorApiDataSource

class NotificationsDataSourceImpl(
	private val dataStore: KeyValueStorage,
	private val ixmedorApiDataSource: IxmedorApiDataSource,
	private val currentLanguageProvider: CurrentLanguageCodeProvider,
) : NotificationsDataSource {
	
	override fun isNotificationsDialogShown(): Boolean {
		// A flag that was never stored reads as false.
		return dataStore.get<Boolean>("notifications_dialog_showed") ?: false
	}
	
	override fun setNotificationsDialogShown(showed: Boolean) {
		dataStore.put("notifications_dialog_showed", showed)
	}
	
	override fun fetchNotificationSettings(): Single<NotificationSettings> {
		return ixmedorApiDataSource.fetchNotificationSettings()
	}
	
	override fun setAppToken(token: String?) {
		dataStore.put("app_token", token)
	}
	
	override fun getAppToken(): String? {
		return dataStore.get<String>("app_token")
	}
	
	override fun setLastAppToken(token: String?) {
		dataStore.put("last_app_token", token)
	}
	
	override fun getLastAppToken(): String? {
		return dataStore.get<String>("last_app_token")
	}
	
	override fun setLastSentLanguageCode(lastSentLanguageCode: String?) {
		dataStore.put("last_sent_language_code", lastSentLanguageCode)
	}
	
	override fun getLastSentLanguageCode(): String? {
		return dataStore.get<String>("last_sent_language_code")
	}
	
	override fun fetchTopicsList(): Single<List<TopicData>> {
		return ixmedorApiDataSource.fetchAvailableTopics()
			.map(::toTopicItems)
	}
	
	/**
	 * Picks each description by the current language code, falls back to "en", and then to "-".
	 * For example, descriptions {en=News, de=Nachrichten} with current code "fr" give "News". A
	 * null name becomes an empty string.
	 */
	private fun toTopicItems(list: List<TopicInfo>): List<TopicData> {
		if (list.isEmpty()) {
			warn("getNotificationTopics() returned empty list")
			return emptyList()
		}
		
		val currentLanguageCode = currentLanguageProvider.getCurrentLanguageCode()
		
		return list.map { topic ->
			val description = topic.description?.get(currentLanguageCode)
				?: topic.description?.get("en")
				?: "-"
			
			TopicData(topic.name.orEmpty(), description)
		}
	}
	
	/**
	 * Leaves app_token in place. With the last token cleared, the next disableAllNotifications
	 * call sees the token as changed and sends it again.
	 */
	override fun clearStoredData() {
		setLastSentLanguageCode(null)
		setLastAppToken(null)
		setNotificationsDialogShown(false)
	}
	
	companion object
}
