/*
 * Runs end-to-end alert scenarios against the in-process test exchange. Each test seeds markets, a
 * user and alerts on Exchange.server, signs the app in with that user's keys and drives
 * SettingsActivity through Robolectric, checking both the screen and the server's stored alerts.
 * List rows only exist after measure and layout, so the helpers lay the RecyclerView out by hand
 * at 1080 by 1920 inside waitUntil loops, with settle letting pending work run between polls. Each
 * test uses its own public key, which keeps the server users of different tests apart.
 */
package app.alerts.ui

import alert.form.AddOrEditAlertFragment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.di2.TraderAppComponent
import net.ixmedor.bitcoin.main.MainActivity
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertFalse
import ralrenex.RalreNexFragment
import androidx.recyclerview.widget.RecyclerView
import app.storage.ApiKeys
import com.google.gson.JsonParser
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.account.settings.main.SettingsActivity
import net.ixmedor.bitcoin.application.TraderApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import testing.AppTestRunner
import androidx.recyclerview.widget.ItemTouchHelper
import app.resources2.ViewIds
import dialog.RemoveAlertDialog
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import testing.server.Exchange
import testing.settle
import testing.waitUntil

/** Price alerts, shown inside SettingsActivity opened at its ALERTS screen. */
@RunWith(AppTestRunner::class)
class AlertsTest {

    /**
     * Seeds one INCREASE FIXED alert per market, in argument order. It then opens the ALERTS
     * screen and returns once the row for the last market is bound. The exchange's monitor is held
     * while the alerts are added.
     */
    private fun openAlerts(publicKey: String, vararg markets: String): Pair<SettingsActivity, RecyclerView> {
        val server = Exchange.server
        markets.forEach { server.seedMarket(it) }
        server.addUser(publicKey, "priv")
        val exchange = server.exchange
        synchronized(exchange) {
            for (market in markets) exchange.addAlert(server.user(publicKey),
                JsonParser.parseString("""{"market":"$market","type":"INCREASE","valueType":"FIXED","value":1000000}""").asJsonObject)
        }
        val app = RuntimeEnvironment.getApplication() as TraderApp
        // Set before the activity is built, so its first load uses this user's keys.
        app.sessionState.context.credentials = ApiKeys(publicKey, "priv")

        val intent = SettingsActivity.createIntent(app, SettingsActivity.InitialScreen.ALERTS, false)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        lateinit var list: RecyclerView
        waitUntil {
            settle()
            list = activity.findViewById(R.id.alertsList)
            // Measured and laid out by hand so view holders exist for the positions queried.
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(markets.size - 1)?.itemView?.findViewById<TextView>(R.id.alertMarketText) != null
        }
        return activity to list
    }

    /**
     * Reads the market text of the first count rows; it throws if a row isn't bound, so callers
     * lay the list out first.
     */
    private fun marketsShown(list: RecyclerView, count: Int) = (0 until count).map {
        list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.alertMarketText).text.toString()
    }

    @Test
    fun alertListShowsTheUsersAlertsNewestFirst() {
        val (_, list) = openAlerts("pub-11", "BTC-PLN", "ETH-PLN")
        // BTC-PLN's alert was added first, so newest-first order puts ETH-PLN on top.
        assertEquals(listOf("ETH-PLN", "BTC-PLN"), marketsShown(list, 2))
    }

    @Test
    fun swipeAndConfirmDeletesTheAlert() {
        val (_, list) = openAlerts("pub-11d", "BTC-PLN", "ETH-PLN")
        // An attached ItemTouchHelper registers itself as an item decoration, which is where it is
        // found.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // The swipe callback is a private field of ItemTouchHelper, so it is read by reflection
        // and onSwiped is called directly instead of simulating a drag gesture.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RemoveAlertDialog)
        dialog.findViewById<TextView>(ViewIds.removeAlertDialogConfirmButton).performClick()
        // The server must first drop to one alert, so the list checked next reflects the reloaded
        // state.
        waitUntil { Exchange.server.user("pub-11d").alerts.size == 1 }
        waitUntil {
            settle(); list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            list.adapter!!.itemCount >= 1 && marketsShown(list, 1) == listOf("BTC-PLN")
        }
        // Swiping row 0 removed ETH-PLN, the newest alert.
        assertEquals("BTC-PLN", Exchange.server.user("pub-11d").alerts.single().get("market").asString)
    }

    private fun shown(activity: SettingsActivity) = activity.supportFragmentManager.findFragmentById(R.id.settingsContainer)

    /**
     * Opens the currency list for the given picker, clicks the row whose code text equals code and
     * waits for the form to return.
     */
    private fun pickCurrency(activity: SettingsActivity, picker: Int, code: String) {
        activity.findViewById<View>(picker).performClick()
        waitUntil { settle(100); shown(activity) is RalreNexFragment }
        val list = activity.findViewById<RecyclerView>(R.id.rv_currencies)
        lateinit var row: View
        waitUntil {
            settle(100); list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
                .firstOrNull { it.findViewById<TextView>(R.id.currencyCodeTextView).text == code }?.also { row = it } != null
        }
        row.performClick()
        waitUntil { settle(100); shown(activity) is AddOrEditAlertFragment }
    }

    @Test
    fun addFormChecksItsInputAndSaveCreatesTheAlert() {
        Exchange.server.apply {
            seedMarket("ETH-PLN")
            // Two other users place a matching sell and buy at 9000 on ETH-PLN, giving the market
            // activity before the form reads its rate.
            addUser("pub-11s", "priv"); deposit("pub-11s", "ETH", "1")
            addUser("pub-11b", "priv"); deposit("pub-11b", "PLN", "10000")
            placeOffer("pub-11s", "ETH-PLN", "SELL", "1", "9000")
            placeOffer("pub-11b", "ETH-PLN", "BUY", "1", "9000")
        }
        // the markets the form offers are those the main screen loaded for the signed-in user
        val component = (RuntimeEnvironment.getApplication() as TraderApp).daggerComponent as TraderAppComponent
        Exchange.server.addUser("pub-11a", "priv")
        component.userManager.get().publishKeys(ApiKeys("pub-11a", "priv"))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // ETH-PLN among the favorites shows that the main screen's markets have loaded.
        waitUntil { component.favoritesRepository.get().favorites.any { it.marketCode == "ETH-PLN" } }
        // openAlerts also seeds a BTC-PLN alert, so this user holds two alerts after saving.
        val (activity, _) = openAlerts("pub-11a", "BTC-PLN")
        activity.findViewById<View>(R.id.addAlertButton).performClick()
        waitUntil { settle(100); shown(activity) is AddOrEditAlertFragment }
        val submit = { activity.findViewById<Button>(ViewIds.submitButton) }
        // The submit button starts disabled, with no pair chosen.
        assertFalse(submit().isEnabled)

        pickCurrency(activity, ViewIds.firstCurrencyPicker, "ETH")
        pickCurrency(activity, ViewIds.secondCurrencyPicker, "PLN")
        waitUntil { settle(100); activity.findViewById<TextView>(ViewIds.currentRateText).text.contains("PLN") }
        assertFalse(submit().isEnabled) // an empty value

        activity.findViewById<Spinner>(ViewIds.alertTypeSpinner).setSelection(1) // drops below a value
        // the interval radio buttons answer taps (touch events), not clicks
        activity.findViewById<View>(ViewIds.recurringIntervalTypeRadioButton).apply {
            val t = SystemClock.uptimeMillis()
            dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        }
        activity.findViewById<EditText>(ViewIds.valueInput).setText("8500")
        waitUntil { settle(100); submit().isEnabled }
        submit().performClick()

        waitUntil { Exchange.server.user("pub-11a").alerts.size == 2 }
        // The new alert is the last one stored. Recurring is stored as disposable false, and the
        // spinner's second entry as DECREASE with a FIXED value type.
        val added = Exchange.server.user("pub-11a").alerts.last()
        assertEquals(listOf("ETH-PLN", "DECREASE", "FIXED", "8500", "false"),
            listOf("market", "type", "valueType", "value", "disposable").map { added.get(it).asString })
        // After saving, the container goes back to the alert list.
        waitUntil { settle(100); shown(activity) is AlertListFragment }
    }

    @Test
    fun editLoadsTheAlertIntoTheFormAndSaveUpdatesIt() {
        val (activity, list) = openAlerts("pub-11e", "BTC-PLN")
        val id = Exchange.server.user("pub-11e").alerts.single().get("id").asString
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { settle(100); shown(activity) is AddOrEditAlertFragment }
        val value = activity.findViewById<EditText>(ViewIds.valueInput)
        // The form fills asynchronously, so the test waits for the seeded value 1000000 to appear.
        waitUntil { settle(100); value.text.toString() == "1000000" }
        assertEquals("BTC", activity.findViewById<View>(ViewIds.firstCurrencyPicker).findViewById<TextView>(R.id.txtMarketCurrencyText).text)
        assertEquals("PLN", activity.findViewById<View>(ViewIds.secondCurrencyPicker).findViewById<TextView>(R.id.txtMarketCurrencyText).text)
        // In edit mode the submit button carries the edit label.
        assertEquals(activity.getString(R.string.edit), activity.findViewById<Button>(ViewIds.submitButton).text)

        value.setText("1200000")
        waitUntil { settle(100); activity.findViewById<Button>(ViewIds.submitButton).isEnabled }
        activity.findViewById<Button>(ViewIds.submitButton).performClick()
        waitUntil { Exchange.server.user("pub-11e").alerts.single().get("value").asString == "1200000" }
        // The id is unchanged, so saving edited the existing alert rather than adding another.
        assertEquals(id, Exchange.server.user("pub-11e").alerts.single().get("id").asString)
    }
}
