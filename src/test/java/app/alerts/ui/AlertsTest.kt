package app.alerts.ui

import android.widget.TextView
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

/** Issue 11: price alerts, shown inside SettingsActivity opened at its ALERTS screen. */
@RunWith(AppTestRunner::class)
class AlertsTest {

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
        app.sessionState.context.credentials = ApiKeys(publicKey, "priv")

        val intent = SettingsActivity.createIntent(app, SettingsActivity.InitialScreen.ALERTS, false)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        lateinit var list: RecyclerView
        waitUntil {
            settle()
            list = activity.findViewById(R.id.alertsList)
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(markets.size - 1)?.itemView?.findViewById<TextView>(R.id.alertMarketText) != null
        }
        return activity to list
    }

    private fun marketsShown(list: RecyclerView, count: Int) = (0 until count).map {
        list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.alertMarketText).text.toString()
    }

    @Test
    fun alertListShowsTheUsersAlertsNewestFirst() {
        val (_, list) = openAlerts("pub-11", "BTC-PLN", "ETH-PLN")
        assertEquals(listOf("ETH-PLN", "BTC-PLN"), marketsShown(list, 2))
    }

    @Test
    fun swipeAndConfirmDeletesTheAlert() {
        val (_, list) = openAlerts("pub-11d", "BTC-PLN", "ETH-PLN")
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RemoveAlertDialog)
        dialog.findViewById<TextView>(ViewIds.removeAlertDialogConfirmButton).performClick()
        waitUntil { Exchange.server.user("pub-11d").alerts.size == 1 }
        waitUntil {
            settle(); list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            list.adapter!!.itemCount >= 1 && marketsShown(list, 1) == listOf("BTC-PLN")
        }
        assertEquals("BTC-PLN", Exchange.server.user("pub-11d").alerts.single().get("market").asString)
    }
}
