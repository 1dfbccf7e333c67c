/*
 * Turns a push payload map into a system notification that reopens the app at its splash activity.
 * saveTopicSettings parses the map into PushNotificationData and starts a remote config fetch for
 * marketing banners before posting. The builder path creates the default channel before each
 * notification is built. The pending intent wraps a launch intent whose extras depend on the
 * destination. Notification ids mix the payload hash with the current time. hasTopicSettings only
 * reports whether the app may post notifications.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.remoteconfig.RemoteConfigSource
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.authorization.SplashScreenActivity
import notifications2.NewsCategory
import notifications2.NotificationType

class PushNotificationHandler(
    private val context: Context,
    private val remoteConfigDataSource: RemoteConfigSource
) : TopicSettingsStore {

    /**
     * Created on first use from the context given at construction.
     */
    private val notificationManager: NotificationManagerCompat by lazy {
        NotificationManagerCompat.from(context)
    }

    companion object {
        private const val INTENT_EXTRA_NAVIGATE_SETTINGS_KEY = "navigate_settings"
        private const val INTENT_EXTRA_MARKET_PAIR_KEY = "market_pair"
    }

    data class PushNotificationData(
        val title: String,
        val message: String,
        val metadata: String?,
        val destination: NewsCategory,
        val type: NotificationType
    )

    /**
     * A payload without a title or message is dropped: nothing is shown and no remote config fetch
     * starts.
     */
    override fun saveTopicSettings(dataMap: Map<String, String>) {
        val notificationData = parseNotificationData(dataMap)
        if (notificationData != null) {
            // Any result returned by fetch() is not used here, so the notification is posted
            // without waiting for the fetch.
            if (notificationData.destination == NewsCategory.MARKETING_BANNER) {
                remoteConfigDataSource.fetch()
            }
            showNotification(notificationData)
        }
    }

    /**
     * Ignores any stored topics and returns true only when the user has not blocked notifications
     * for the app.
     */
    override fun hasTopicSettings(): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    private fun showNotification(notificationData: PushNotificationData) {
        // Identical payloads have equal data-class hash codes. Adding the time hash keeps them
        // from usually sharing an id, so a later one does not replace an earlier one. Int addition
        // simply wraps on overflow.
        val notificationId = createNotificationId(notificationData)
        val startActivityIntent = createPendingIntent(notificationData)

        // BigTextStyle shows the full message when the notification is expanded, while
        // setContentText supplies the collapsed one-line text.
        val textStyle = NotificationCompat.BigTextStyle().bigText(notificationData.message)
        val notification = getNotificationBuilder2(context)
            .setContentTitle(notificationData.title)
            .setStyle(textStyle)
            .setContentText(notificationData.message)
            .setSmallIcon(R.drawable.ic_zonda_round_icon)
            .setNumber(0)
            .setContentIntent(startActivityIntent)
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            .setVibrate(longArrayOf(1000, 1000))
            .setAutoCancel(true)
            .build()

        notificationManager.notify(notificationId, notification)
    }

    private fun createNotificationChannel(context: Context) {
        val notificationChannelId = "default_channel"
        // Notification channels exist only from Android O. On older versions the channel id given
        // to the builder is ignored, and recreating an existing channel keeps the user's chosen
        // settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = context.getString(2131951824)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(notificationChannelId, channelName, importance)
            mChannel.enableVibration(true)
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    private fun createNotificationId(notificationData: PushNotificationData): Int {
        return notificationData.hashCode() + System.currentTimeMillis().hashCode()
    }

    private fun getNotificationBuilder2(context: Context): NotificationCompat.Builder {
        createNotificationChannel(context)
        // This id must match the channel created above. On Android O and later, a notification
        // posted to a channel that does not exist is not shown.
        return NotificationCompat.Builder(context, "default_channel")
    }

    /**
     * Title and message are required. A missing type or destination is passed to fromValue as an
     * empty string.
     */
    private fun parseNotificationData(dataMap: Map<String, String>): PushNotificationData? {
        val title = dataMap["title"] ?: return null
        val message = dataMap["message"] ?: return null
        val metadata = dataMap["metadata"]
        val type = NotificationType.fromValue(dataMap["notification_type"] ?: "")
        val destination = NewsCategory.fromValue(dataMap["destination"] ?: "")
        return PushNotificationData(title, message, metadata, destination, type)
    }

    private fun createLaunchIntent(notificationData: PushNotificationData): Intent {
        return Intent(context, SplashScreenActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK is needed because the activity is started from outside an activity context.
            // CLEAR_TASK replaces any existing task, so the splash screen starts fresh.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // News and marketing banners ask the app to navigate to settings. Markets pass the
            // metadata, which may be null, as the market pair. Other destinations add no extra.
            when (notificationData.destination) {
                NewsCategory.NEWS, NewsCategory.MARKETING_BANNER -> putExtra(
                    INTENT_EXTRA_NAVIGATE_SETTINGS_KEY,
                    true
                )
                NewsCategory.MARKETS -> {
                    putExtra(
                        INTENT_EXTRA_MARKET_PAIR_KEY,
                        notificationData.metadata
                    )
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    private fun createPendingIntent(notificationData: PushNotificationData): PendingIntent {
        val pendingIntentFlags = when {
            // ONE_SHOT lets the intent be sent once, and IMMUTABLE, added on M and later, stops
            // the receiver from altering it. Varying the request code keeps intents from different
            // notifications from being treated as one PendingIntent.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> PendingIntent.FLAG_ONE_SHOT or
                    PendingIntent.FLAG_IMMUTABLE
            else -> PendingIntent.FLAG_ONE_SHOT
        }
        val intentSubmit = createLaunchIntent(notificationData)
        return PendingIntent.getActivity(
            context,
            createNotificationId(notificationData),
            intentSubmit,
            pendingIntentFlags
        )
    }
}
