package net.ixmedor.bitcoin.dataSources.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import net.ixmedor.bitcoin.authorization.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTestRunner
import testing.settle
import notifications.NotificationTopicsDialog
import org.robolectric.shadows.ShadowDialog
import app.di2.TraderAppComponent
import net.ixmedor.bitcoin.main.MainActivity
import testing.server.Exchange
import testing.waitUntil
import app.storage.ApiKeys
import net.ixmedor.bitcoin.application.TraderApp

/** Issue 12: notifications; push messages reach the service as the host hands them over. */
@RunWith(AppTestRunner::class)
class NotificationsTest {

    private val manager get() = RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun push(vararg data: Pair<String, String>): Notification {
        val service = Robolectric.buildService(FCMNotificationsService::class.java).create().get()
        val before = shadowOf(manager).allNotifications.toSet()
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
        return shadowOf(manager).allNotifications.filter { it !in before }.single()
    }

    @Test
    fun pushShowsANotificationThatOpensTheSplashWithTheRightExtra() {
        val market = push("title" to "BTC up", "message" to "BTC-PLN rose 5%", "metadata" to "BTC-PLN",
            "notification_type" to "increase-rate-alert", "destination" to "markets")
        assertEquals("default_channel", market.channelId)
        assertEquals("BTC up", shadowOf(market).contentTitle)
        assertEquals("BTC-PLN rose 5%", shadowOf(market).contentText)
        val marketIntent = shadowOf(market.contentIntent).savedIntent
        assertEquals(SplashScreenActivity::class.java.name, marketIntent.component!!.className)
        assertEquals("BTC-PLN", marketIntent.getStringExtra("market_pair"))
        assertFalse(marketIntent.hasExtra(SplashScreenActivity.EXTRA_NAVIGATE_SETTINGS))
        assertTrue(manager.getNotificationChannel("default_channel") != null)
    }

    @Test
    fun pushRoutingRules() {
        val other = shadowOf(push("title" to "t", "message" to "m", "destination" to "x").contentIntent).savedIntent
        assertEquals(emptyList<String>(), other.extras?.keySet()?.toList().orEmpty())
        for (destination in listOf("news", "marketing_banner")) {
            val n = push("title" to "t", "message" to "m", "destination" to destination)
            val intent = shadowOf(n.contentIntent).savedIntent
            assertTrue(intent.getBooleanExtra(SplashScreenActivity.EXTRA_NAVIGATE_SETTINGS, false))
            assertFalse(intent.hasExtra("market_pair"))
        }

        // Without a title or a message nothing is shown.
        val service = Robolectric.buildService(FCMNotificationsService::class.java).create().get()
        val before = shadowOf(manager).allNotifications.size
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("message", "m") }))
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("title", "t") }))
        assertEquals(before, shadowOf(manager).allNotifications.size)
    }

    @Test
    fun newTokenIsStoredAndSentWithTheLanguageForALoggedInUser() {
        Exchange.server.addUser("pub-12", "priv-12")
        val app = RuntimeEnvironment.getApplication() as TraderApp
        app.sessionState.context.credentials = ApiKeys("pub-12", "priv-12")
        val service = Robolectric.buildService(FCMNotificationsService::class.java).create().get()
        service.onNewToken("fcm-token-1")
        assertEquals("fcm-token-1", service.notificationsDataSource.getAppToken())
        waitUntil { Exchange.server.user("pub-12").pushToken != null }
        val sent = Exchange.server.user("pub-12").pushToken!!
        assertEquals("fcm-token-1", sent.get("token").asString)
        assertTrue(sent.has("language"))
    }

    @Test
    fun mainScreenMovesTheOldKeysToTheTopicsApi() {
        Exchange.server.addUser("pub-12m", "priv-12m")
        val app = RuntimeEnvironment.getApplication() as TraderApp
        val storage = (app.daggerComponent as TraderAppComponent).keyValueStorage.get()
        storage.put("notifications_dialog_showed", true)
        storage.put("technical_subscribe", true)
        storage.put("marketing_subscribe", false)
        app.sessionState.context.credentials = ApiKeys("pub-12m", "priv-12m")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { Exchange.server.user("pub-12m").topicSettings.isNotEmpty() }
        assertEquals(mapOf("technical" to true, "marketing" to false), Exchange.server.user("pub-12m").topicSettings.toMap())
    }

    @Test
    fun firstRunShowsTheTopicsDialogOnTheMainScreen() {
        Exchange.server.addUser("pub-12d", "priv-12d")
        Exchange.server.addNotificationTopic("technical", "en" to "Technical", "pl" to "Techniczne")
        val app = RuntimeEnvironment.getApplication() as TraderApp
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        app.sessionState.context.credentials = ApiKeys("pub-12d", "priv-12d")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { settle(); ShadowDialog.getLatestDialog() is NotificationTopicsDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
