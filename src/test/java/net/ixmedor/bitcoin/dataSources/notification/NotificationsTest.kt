/*
 * Tests push notifications, push-token registration, topic subscriptions and the notification
 * inbox. Push messages are handed straight to `FCMNotificationsService.onMessageReceived`, and the
 * resulting notifications are read from the shadow `NotificationManager`. The other cases sign a
 * test user in by setting session credentials and then open the main or settings screens. They
 * then wait until `Exchange.server`'s user record (push token, topic settings, notifications) and
 * `PlayServices.topics` (the device's subscriptions) match. Topic changes are checked on both
 * sides because the app saves a topic on the server and also subscribes the device to it.
 */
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
import android.provider.Settings
import android.widget.Switch
import net.ixmedor.bitcoin.account.settings.main.SettingsActivity
import notifications.settings.NotificationSettingsFragment
import notifications2.EnableNotificationsDialog
import testing.rowWithText
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.account.panel.notifications.adapter.NotificationListAdapter
import app.resources2.ViewIds
import stubs.device.PlayServices

/** Notifications; push messages reach the service as the host hands them over. */
@RunWith(AppTestRunner::class)
class NotificationsTest {

    /**
     * A getter, so the system service is fetched from the current test's application each time.
     */
    private val manager get() = RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Builds a new service for every message and returns the single notification it added. It
     * snapshots the existing notifications first, so `single()` fails the test if the message
     * posts none or more than one.
     */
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
        // Pushes go to the `default_channel` channel, and the last check confirms that channel was
        // actually created.
        assertEquals("default_channel", market.channelId)
        assertEquals("BTC up", shadowOf(market).contentTitle)
        assertEquals("BTC-PLN rose 5%", shadowOf(market).contentText)
        val marketIntent = shadowOf(market.contentIntent).savedIntent
        assertEquals(SplashScreenActivity::class.java.name, marketIntent.component!!.className)
        // A market message's `metadata` becomes the `market_pair` extra on the intent that opens
        // the splash screen, with no settings flag.
        assertEquals("BTC-PLN", marketIntent.getStringExtra("market_pair"))
        assertFalse(marketIntent.hasExtra(SplashScreenActivity.EXTRA_NAVIGATE_SETTINGS))
        assertTrue(manager.getNotificationChannel("default_channel") != null)
    }

    @Test
    fun pushRoutingRules() {
        // An unknown destination gives an intent with no extras at all. `orEmpty` turns null
        // extras into the same empty list.
        val other = shadowOf(push("title" to "t", "message" to "m", "destination" to "x").contentIntent).savedIntent
        assertEquals(emptyList<String>(), other.extras?.keySet()?.toList().orEmpty())
        // Both `news` and `marketing_banner` route to settings rather than to a market.
        for (destination in listOf("news", "marketing_banner")) {
            val n = push("title" to "t", "message" to "m", "destination" to destination)
            val intent = shadowOf(n.contentIntent).savedIntent
            assertTrue(intent.getBooleanExtra(SplashScreenActivity.EXTRA_NAVIGATE_SETTINGS, false))
            assertFalse(intent.hasExtra("market_pair"))
        }

        // Without a title or a message nothing is shown.
        val service = Robolectric.buildService(FCMNotificationsService::class.java).create().get()
        // Compares counts because nothing new should be posted, so there is nothing for `push` to
        // single out.
        val before = shadowOf(manager).allNotifications.size
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("message", "m") }))
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("title", "t") }))
        assertEquals(before, shadowOf(manager).allNotifications.size)
    }

    @Test
    fun newTokenIsStoredAndSentWithTheLanguageForALoggedInUser() {
        Exchange.server.addUser("pub-12", "priv-12")
        val app = RuntimeEnvironment.getApplication() as TraderApp
        // Setting the session credentials directly stands in for a logged-in user.
        app.sessionState.context.credentials = ApiKeys("pub-12", "priv-12")
        val service = Robolectric.buildService(FCMNotificationsService::class.java).create().get()
        service.onNewToken("fcm-token-1")
        // The token is stored locally as soon as `onNewToken` returns; the server upload is waited
        // for separately.
        assertEquals("fcm-token-1", service.notificationsDataSource.getAppToken())
        waitUntil { Exchange.server.user("pub-12").pushToken != null }
        val sent = Exchange.server.user("pub-12").pushToken!!
        assertEquals("fcm-token-1", sent.get("token").asString)
        // the device is subscribed to the topic of the language sent
        waitUntil { PlayServices.topics == setOf("language-" + sent.get("language").asString.lowercase()) }
    }

    @Test
    fun mainScreenMovesTheOldKeysToTheTopicsApi() {
        Exchange.server.addUser("pub-12m", "priv-12m")
        val app = RuntimeEnvironment.getApplication() as TraderApp
        val storage = (app.daggerComponent as TraderAppComponent).keyValueStorage.get()
        // Seeds the old stored flags, technical on and marketing off, which the server must then
        // receive as its topic settings.
        storage.put("notifications_dialog_showed", true)
        storage.put("technical_subscribe", true)
        storage.put("marketing_subscribe", false)
        app.sessionState.context.credentials = ApiKeys("pub-12m", "priv-12m")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { Exchange.server.user("pub-12m").topicSettings.isNotEmpty() }
        assertEquals(mapOf("technical" to true, "marketing" to false), Exchange.server.user("pub-12m").topicSettings.toMap())

        // Once done, the old values are not sent again: a later change outlives the next resume.
        waitUntil { storage.get<Boolean>("notifications_v2_migration_performed") == true }
        settle() // the resume's own sync ends
        // The server's marketing flag is flipped after migration. It must survive the resume, and
        // the device must subscribe to it, which shows the old false was not sent again.
        Exchange.server.user("pub-12m").topicSettings["marketing"] = true
        main.pause().resume()
        waitUntil { PlayServices.topics == setOf("technical", "marketing") }
        assertEquals(true, Exchange.server.user("pub-12m").topicSettings["marketing"])
    }

    @Test
    fun firstRunShowsTheTopicsDialogOnTheMainScreen() {
        Exchange.server.addUser("pub-12d", "priv-12d")
        Exchange.server.addNotificationTopic("technical", "en" to "Technical", "pl" to "Techniczne")
        val app = RuntimeEnvironment.getApplication() as TraderApp
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        app.sessionState.context.credentials = ApiKeys("pub-12d", "priv-12d")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Each poll settles first, so a dialog shown after asynchronous loading is found.
        waitUntil { settle(); ShadowDialog.getLatestDialog() is NotificationTopicsDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Saving the dialog as it stands must enable `technical` on the server and subscribe the
        // device to it.
        ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.saveButton).performClick()
        waitUntil { Exchange.server.user("pub-12d").topicSettings["technical"] == true && "technical" in PlayServices.topics }
    }

    @Test
    fun inboxOnTheAccountTabPagesMarksReadDeletesAndClears() {
        Exchange.server.addUser("pub-12i", "priv-12i")
        // Deposits 1 to 51 PLN, which the inbox below counts as 51 entries, one more than fits on
        // the first page.
        repeat(51) { Exchange.server.deposit("pub-12i", "PLN", "${it + 1}") }
        val app = RuntimeEnvironment.getApplication() as TraderApp
        app.sessionState.context.credentials = ApiKeys("pub-12i", "priv-12i")
        // Forces tab 4, the account tab, so the inbox fragment is created.
        val intent = Intent(app, MainActivity::class.java).putExtra("should_force_tab", 4)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // A visible badge on the account item means unread notifications have loaded.
        waitUntil { main.findViewById<View>(R.id.navigation_account).findViewById<View>(R.id.menuItemBadge)?.visibility == View.VISIBLE }
        val panel = main.supportFragmentManager.findFragmentById(R.id.main_fragment_container)!!
        val inbox = panel.childFragmentManager.findFragmentById(R.id.userPanelNotifications)!!.requireView()
        val list = inbox.findViewById<RecyclerView>(R.id.recyclerView)
        // Lays the list out at a fixed size so holders exist, then settles so bound rows and
        // paging requests catch up.
        fun layout() { list.measure(0, 0); list.layout(0, 0, 1080, 2000); settle(100) }
        waitUntil { list.adapter!!.itemCount == 51 } // the first page and the loading row
        // Scrolling to the end requests the second page. A count that is still 51 with a real item
        // at position 50 means the loading row was replaced by the 51st notification.
        list.scrollToPosition(50)
        waitUntil { layout(); list.adapter!!.itemCount == 51 && list.findViewHolderForAdapterPosition(50) != null &&
            (list.adapter as NotificationListAdapter).getItemAt(50) != null }
        // Kept as one reference and read again by the later waits.
        val notifications = Exchange.server.user("pub-12i").notifications

        list.scrollToPosition(0); layout()
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(row.findViewById<android.widget.TextView>(R.id.tvNotificationsTitle).text.contains("PLN"))
        row.performClick()
        // Opening a row must give the matching server notification, found by the adapter's item
        // id, a non-null `readTime`.
        waitUntil { notifications.first { it.get("id").asString == (list.adapter as NotificationListAdapter).getItemAt(0)!!.id }
            .get("readTime")?.isJsonNull == false }

        // `ItemTouchHelper` registers itself as an item decoration, which is how the swipe helper
        // is found here.
        val touch = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // The callback is read from the helper's private field so a swipe can be triggered without
        // simulating touch gestures.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(touch) as ItemTouchHelper.Callback
        callback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        // A left swipe deletes the notification on the server and in the list, leaving 50.
        waitUntil { notifications.size == 50 && list.adapter!!.itemCount == 50 }

        // This button must delete every notification on the server and show the empty view.
        inbox.findViewById<View>(R.id.retryButton).performClick()
        waitUntil { notifications.isEmpty() && inbox.findViewById<View>(R.id.emptyListView).visibility == View.VISIBLE }
    }

    @Test
    fun topicSettingsLoadAndAToggleSavesOrTheDialogLeadsToTheSystemSettings() {
        Exchange.server.addUser("pub-12s", "priv-12s")
        Exchange.server.addNotificationTopic("news", "en" to "News and offers")
        Exchange.server.addNotificationTopic("security", "en" to "Security alerts")
        // Only `security` starts enabled, so the switches must show it on and `news` off.
        Exchange.server.user("pub-12s").topicSettings["security"] = true
        val app = RuntimeEnvironment.getApplication() as TraderApp
        app.sessionState.context.credentials = ApiKeys("pub-12s", "priv-12s")
        val intent = SettingsActivity.createIntent(app, SettingsActivity.InitialScreen.DEFAULT, false)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        settle()
        rowWithText(settings.window.decorView, "Interface")!!.performClick()
        settle()
        rowWithText(settings.window.decorView, "Push notifications", R.id.settingsRecyclerView)!!.performClick()
        settle()
        val topics = settings.supportFragmentManager.findFragmentById(R.id.settingsContainer)!!
        assertTrue(topics is NotificationSettingsFragment)
        waitUntil { rowWithText(topics.requireView(), "Security alerts", R.id.settingsRecyclerView) != null }
        val switchOf = { text: String -> rowWithText(topics.requireView(), text, R.id.settingsRecyclerView)!!.findViewById<Switch>(R.id.switchView) }
        assertTrue(switchOf("Security alerts").isChecked)
        assertFalse(switchOf("News and offers").isChecked)
        // Turning news on subscribes the device to it alongside security.
        switchOf("News and offers").performClick()
        waitUntil { PlayServices.topics == setOf("security", "news") }
        switchOf("Security alerts").performClick()
        // Turning security off is saved to the server as false, not removed, and the device
        // unsubscribes.
        waitUntil { Exchange.server.user("pub-12s").topicSettings == mapOf("security" to false, "news" to true) }
        waitUntil { PlayServices.topics == setOf("news") }

        // With notifications disabled for the app, opening the same row shows the enable dialog
        // instead of the topic list.
        shadowOf(manager).setNotificationsEnabled(false)
        settings.onBackPressed()
        settle()
        rowWithText(settings.window.decorView, "Push notifications", R.id.settingsRecyclerView)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is EnableNotificationsDialog && dialog.isShowing)
        dialog.findViewById<View>(R.id.enableButton).performClick()
        val system = shadowOf(settings).nextStartedActivity
        // The enable button opens the system notification settings for this package.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.action)
        assertEquals(app.packageName, system.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }
}
