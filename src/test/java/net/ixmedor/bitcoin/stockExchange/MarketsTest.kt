package net.ixmedor.bitcoin.stockExchange

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import app.di2.TraderAppComponent
import app.resources2.ViewIds
import app.storage.ApiKeys
import net.ixmedor.bitcoin.application.TraderApp
import net.ixmedor.bitcoin.authorization.login.LoginActivity
import net.ixmedor.bitcoin.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTestRunner
import testing.server.Exchange
import testing.waitUntil

/** Issue 6: markets, favourites, the external market launch and the overlays. */
@RunWith(AppTestRunner::class)
class MarketsTest {

    private val app get() = RuntimeEnvironment.getApplication() as TraderApp
    private val users get() = (app.daggerComponent as TraderAppComponent).userManager.get()

    @Test
    fun externalLaunchOpensThePairOnTheScreenTheKeysPick() {
        Exchange.server.seedMarket("BTC-PLN")
        val task = ActivityManager.RunningTaskInfo().apply { baseActivity = ComponentName(app, MainActivity::class.java) }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setTasks(listOf(task))
        val launch = Intent("net.ixmedor.bitcoin.MARKET_LAUNCH").putExtra("market_pair", "BTC-PLN")

        app.sendBroadcast(launch)
        var started: Intent? = null
        waitUntil { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        assertEquals(LoginActivity::class.java.name, started!!.component!!.className)
        assertEquals("BTC-PLN", started!!.getStringExtra("market_pair"))

        users.publishKeys(ApiKeys("pub-6", "priv-6"))
        app.sendBroadcast(launch)
        started = null
        waitUntil { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        assertEquals(MainActivity::class.java.name, started!!.component!!.className)
    }

    @Test
    fun noInternetOverlayShowsWhileTheConnectionIsDown() {
        users.enableDemoMode()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        val overlay = main.findViewById<View>(ViewIds.noInternetConnectionOverlayView)
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val network = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

        connectivity.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitUntil { overlay.visibility == View.VISIBLE }

        connectivity.setActiveNetworkInfo(network)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitUntil { overlay.visibility == View.GONE }
    }
}
