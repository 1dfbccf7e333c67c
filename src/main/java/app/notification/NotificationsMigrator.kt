/*
 * Moves the legacy technical and marketing preferences from local storage to server-side settings
 * once. migrateToNotificationsV2 checks its cases in order: the user is already V2-ready, the
 * dialog was never shown (which marks the migration as done), or the migration is already marked
 * done. Otherwise it reads the legacy flags and runs the migration chain. The done flag is set and
 * the legacy keys are removed only when the chain completes, so a failed migration is tried again
 * on the next call.
 */
package app.notification

import app.logging.error
import app.logging.info
import app.storage.KeyValueStorage
import user.UserManager
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NotificationsMigrator(
	private val dataStore: KeyValueStorage,
	private val notificationTopicsService: NotificationSettingsApi,
	private val notificationsDataSource: NotificationsDataSource,
	private val userManager: UserManager,
) {
	
	fun migrateToNotificationsV2(): Completable {
		return when {
			// This case returns without setting the done flag.
			userManager.isNotificationsV2Ready() -> Completable.complete()
			
			// Notifications dialog was never shown, so there is nothing to migrate
			!notificationsDataSource.isNotificationsDialogShown() -> {
				dataStore.put("notifications_v2_migration_performed", true)
				Completable.complete()
			}
			
			// Skip migration if it has already been performed
			dataStore.get<Boolean>("notifications_v2_migration_performed") == true -> Completable.complete()
			
			else -> {
				val legacyPreferences = readLegacySubscriptions()
				
				// No preferences to migrate
				if (legacyPreferences.isEmpty()) {
					return Completable.complete()
				}
				
				return migrateTopics(legacyPreferences)
			}
		}
	}
	
	private fun readLegacySubscriptions(): Map<String, Boolean> {
		return mutableMapOf<String, Boolean>().apply {
			// Missing keys default to false, so the map always holds both entries. For example,
			// only technical stored as true gives {technical=true, marketing=false}.
			val isTechnicalSubscribed = dataStore.get<Boolean>("technical_subscribe") ?: false
			val isMarketingSubscribed = dataStore.get<Boolean>("marketing_subscribe") ?: false
			
			put("technical", isTechnicalSubscribed)
			put("marketing", isMarketingSubscribed)
		}
	}
	
	private fun migrateTopics(preferences: Map<String, Boolean>): Completable {
		// Runs three steps in sequence, each waiting for the previous one: send the legacy
		// settings, update the token and language, then re-apply the server's topics locally. The
		// completion and error callbacks run on the main thread.
		return notificationTopicsService.setNotificationSettings(preferences)
			.andThen(notificationTopicsService.disableAllNotifications())
			.andThen(notificationTopicsService.getNotificationSettings())
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.doOnError {
				it.error("Error while migrating to Notifications v2")
			}
			.doOnComplete {
				info("Successfully migrated to Notifications V2!")
				
				dataStore.put("notifications_v2_migration_performed", true)
				dataStore.remove("technical_subscribe")
				dataStore.remove("marketing_subscribe")
			}
	}
	
	companion object
}
