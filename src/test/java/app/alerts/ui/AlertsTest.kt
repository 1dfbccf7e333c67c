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
import testing.server.Exchange
import testing.settle
import testing.waitUntil

/** Issue 11: price alerts, shown inside SettingsActivity opened at its ALERTS screen. */
@RunWith(AppTestRunner::class)
class AlertsTest {

    @Test
    fun alertListShowsTheUsersAlertsNewestFirst() {
        val server = Exchange.server
        server.seedMarket("BTC-PLN")
        server.seedMarket("ETH-PLN")
        server.addUser("pub-11", "priv-11")
        val exchange = server.exchange
        synchronized(exchange) {
            for (market in listOf("BTC-PLN", "ETH-PLN")) exchange.addAlert(server.user("pub-11"),
                JsonParser.parseString("""{"market":"$market","type":"INCREASE","valueType":"FIXED","value":1000000}""").asJsonObject)
        }
        val app = RuntimeEnvironment.getApplication() as TraderApp
        app.sessionState.context.credentials = ApiKeys("pub-11", "priv-11")

        val intent = SettingsActivity.createIntent(app, SettingsActivity.InitialScreen.ALERTS, false)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        lateinit var list: RecyclerView
        waitUntil {
            settle()
            list = activity.findViewById(R.id.alertsList)
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.alertMarketText) != null
        }
        val markets = (0..1).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.alertMarketText).text.toString()
        }
        assertEquals(listOf("ETH-PLN", "BTC-PLN"), markets)
    }
}
