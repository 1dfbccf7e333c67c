/*
 * Reactive contract for updating, enabling, disabling and fetching notification settings. Every
 * call returns a Completable with no result value.
 */
package app.notification

import io.reactivex.Completable

interface NotificationSettingsApi {
    fun setNotificationSettings(settings: Map<String, Boolean>): Completable
    fun enableAllNotifications() : Completable
    fun disableAllNotifications() : Completable
    fun getNotificationSettings() : Completable
}
