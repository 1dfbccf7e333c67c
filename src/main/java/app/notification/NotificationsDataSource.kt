/*
 * Declares the notification state that the service and the migrator read and write: a dialog-shown
 * flag, the current app token, the last token and language code sent to the server, plus server
 * fetches for settings and available topics.
 */
package app.notification

import app.notifications.model.NotificationSettings
import app.topic.TopicData
import io.reactivex.Single

interface NotificationsDataSource {
	
	fun isNotificationsDialogShown(): Boolean
	
	fun setNotificationsDialogShown(showed: Boolean)
	
	fun fetchNotificationSettings(): Single<NotificationSettings>
	
	fun setAppToken(token: String?)
	
	fun getAppToken(): String?
	
	fun setLastAppToken(token: String?)
	
	fun getLastAppToken(): String?
	
	fun setLastSentLanguageCode(lastSentLanguageCode: String?)
	
	fun getLastSentLanguageCode(): String?
	
	fun fetchTopicsList(): Single<List<TopicData>>
	
	fun clearStoredData()
}
