/*
 * Declares saving a string-to-string topic settings map and checking whether settings are stored.
 */
package app.notification

interface TopicSettingsStore {
	
	fun saveTopicSettings(settings: Map<String, String>)
	
	fun hasTopicSettings(): Boolean
}
