/*
 * Checks the markets tab of MainActivity, the MARKET_LAUNCH broadcast, and the no-internet and
 * maintenance overlays through Robolectric, with markets and trades seeded on Exchange.server.
 * Rows are found by their text: texts walks only visible views for one view id, page picks the
 * ViewPager child showing a base currency, and row picks one row of a page. Most screens open in
 * demo mode, and trade sets a market's last price by placing a sell and a buy at one rate from two
 * helper users.
 */
package net.ixmedor.bitcoin.stockExchange

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import app.di2.TraderAppComponent
import app.resources2.ViewIds
import app.storage.ApiKeys
import net.ixmedor.bitcoin.application.TraderApp
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.authorization.login.LoginActivity
import net.ixmedor.bitcoin.main.MainActivity
import net.ixmedor.bitcoin.stockExchange.transaction.StockExchangeTransactionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTestRunner
import testing.nextStarted
import testing.server.Exchange
import testing.settle
import testing.waitUntil

/** Markets, favourites, the external market launch and the overlays. */
@RunWith(AppTestRunner::class)
class MarketsTest {

    private val app get() = RuntimeEnvironment.getApplication() as TraderApp
    private val users get() = (app.daggerComponent as TraderAppComponent).userManager.get()

    /** The texts of the shown views with [id] under [root], in layout order. */
    private fun texts(root: View, id: Int): List<String> = when {
        // A view that isn't VISIBLE is skipped together with its whole subtree, so hidden pages
        // and rows don't count.
        root.visibility != View.VISIBLE -> emptyList()
        root.id == id && root is TextView -> listOf(root.text.toString())
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it), id) }
        else -> emptyList()
    }

    /** The pager page whose rows show [base] (first match; the whole pager while none does). */
    private fun page(main: MainActivity, base: String): ViewGroup {
        val pager = main.findViewById<ViewPager>(ViewIds.marketsViewPager)
        // While no page shows base yet, the whole pager is returned, so a wait polling through it
        // sees the rows of all pages and tries again.
        return (0 until pager.childCount).map { pager.getChildAt(it) as ViewGroup }.firstOrNull { base in texts(it, ViewIds.currencyTextView) } ?: pager
    }

    /** The row of [page] whose market name reads [name]. */
    private fun row(page: ViewGroup, name: String): View =
        (0 until page.childCount).map { page.getChildAt(it) }.first { texts(it, ViewIds.currencyTextView) == listOf(name) }

    private fun allRows(main: MainActivity) = texts(main.findViewById(ViewIds.marketsViewPager), ViewIds.currencyTextView)

    private fun openMarketsScreen(): MainActivity {
        // Demo mode lets the markets load without keys.
        users.enableDemoMode()
        return Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
    }

    private fun openMarkets(): MainActivity {
        val main = openMarketsScreen()
        // More than one tab means the quote-currency tabs have loaded.
        waitUntil { main.findViewById<TabLayout>(ViewIds.marketsTabLayout).tabCount > 1 }
        return main
    }

    /** A trade on [market] at [rate] between two users of the stand-in exchange. */
    private fun trade(market: String, rate: String) = Exchange.server.run {
        // A market such as "KSM-PLN" splits into base KSM and quote PLN; the seller gets 1 of the
        // base and the buyer 1000000 of the quote.
        val (a, b) = market.split("-")
        // The two helper users are created only once; a failing lookup for the seller is the cue
        // to add both.
        if (runCatching { user("mk-seller") }.isFailure) { addUser("mk-seller", "s"); addUser("mk-buyer", "b") }
        deposit("mk-seller", a, "1"); deposit("mk-buyer", b, "1000000")
        // A 0.01 sell and a 0.01 buy at the same rate give the market the price its row then
        // shows.
        placeOffer("mk-seller", market, "SELL", "0.01", rate); placeOffer("mk-buyer", market, "BUY", "0.01", rate)
    }

    @Test
    fun externalLaunchOpensThePairOnTheScreenTheKeysPick() {
        Exchange.server.seedMarket("BTC-PLN")
        // A running task whose base activity is MainActivity is registered before the launch
        // broadcast is sent.
        val task = ActivityManager.RunningTaskInfo().apply { baseActivity = ComponentName(app, MainActivity::class.java) }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setTasks(listOf(task))
        val launch = Intent("net.ixmedor.bitcoin.MARKET_LAUNCH").putExtra("market_pair", "BTC-PLN")

        app.sendBroadcast(launch)
        // Without keys the launch goes to LoginActivity and passes market_pair on; once keys are
        // published, the same broadcast starts MainActivity.
        var started = nextStarted(app)
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
        assertEquals("BTC-PLN", started.getStringExtra("market_pair"))

        users.publishKeys(ApiKeys("pub-6", "priv-6"))
        app.sendBroadcast(launch)
        started = nextStarted(app)
        assertEquals(MainActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun noInternetOverlayShowsWhileTheConnectionIsDown() {
        users.enableDemoMode()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        val overlay = main.findViewById<View>(ViewIds.noInternetConnectionOverlayView)
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The current network is kept so it can be restored after the outage.
        val network = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

        // A null active network plus a CONNECTIVITY_ACTION broadcast is how the connection is
        // taken down here.
        connectivity.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitUntil { overlay.visibility == View.VISIBLE }

        connectivity.setActiveNetworkInfo(network)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitUntil { overlay.visibility == View.GONE }
    }

    @Test
    fun marketsListShowsQuoteTabsWithLiveRatesSearchSortLayoutAndOpensThePair() {
        listOf("KSM-PLN", "KSN-PLN", "KSM-EUR").forEach { Exchange.server.seedMarket(it) }
        trade("KSM-PLN", "90000")
        val main = openMarkets()
        val tabs = main.findViewById<TabLayout>(ViewIds.marketsTabLayout)
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        // The first tab has an empty title and PLN comes next; EUR appears later because KSM-EUR
        // is seeded.
        assertEquals(listOf("", "PLN"), titles.take(2))
        assertTrue("EUR" in titles)
        val currencies = main.findViewById<RecyclerView>(ViewIds.currencyRecyclerView)
        // Exactly one currency in the currency strip shows its selected indicator.
        waitUntil { (0 until currencies.childCount).count { currencies.getChildAt(it).findViewById<View>(ViewIds.selectedIndicatorImageView)?.visibility == View.VISIBLE } == 1 }

        val search = main.findViewById<SearchView>(ViewIds.searchView)
        search.setQuery("ks", false)
        // The "ks" query leaves KSM and KSN, in that order, on the PLN page; KSM-EUR is on another
        // page.
        waitUntil { texts(page(main, "KSN"), ViewIds.currencyTextView) == listOf("KSM", "KSN") }
        // The 90000 trade is shown with two decimals.
        assertEquals("90000.00", texts(page(main, "KSN"), ViewIds.priceTextView)[0])
        trade("KSM-PLN", "91234.56")
        // A new trade updates the row without the screen being reopened.
        waitUntil { "91234.56" in texts(page(main, "KSN"), ViewIds.priceTextView) }
        val rows = page(main, "KSN") as RecyclerView
        // Every row holder stays recyclable after the live update.
        assertTrue((0 until rows.childCount).all { rows.getChildViewHolder(rows.getChildAt(it)).isRecyclable })

        page(main, "KSN").findViewById<View>(ViewIds.currencyHeaderTextView).performClick()
        settle(1000)
        page(main, "KSN").findViewById<View>(ViewIds.currencyHeaderTextView).performClick()
        // After two header taps separated by settle(1000), the order reads KSN then KSM.
        waitUntil { texts(page(main, "KSN"), ViewIds.currencyTextView) == listOf("KSN", "KSM") }

        search.setQuery("ksn", false)
        waitUntil { texts(page(main, "KSN"), ViewIds.currencyTextView) == listOf("KSN") }

        main.findViewById<View>(ViewIds.viewModeToggle).performClick()
        // The toggle stores its layout choice in appSettings at once, before any wait.
        assertEquals(8, (app.daggerComponent as TraderAppComponent).appSettings.get().marketsToggleLayout)
        waitUntil { texts(page(main, "KSN"), ViewIds.currencyTextView) == listOf("KSN") }
        row(page(main, "KSN"), "KSN").performClick()
        // A row tap puts StockExchangeTransactionFragment in the main container.
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.main_fragment_container) is StockExchangeTransactionFragment }
    }

    @Test
    fun starredMarketStaysInTheFavouritesTabAfterARestartUntilUnstarred() {
        Exchange.server.seedMarket("ZEC-PLN")
        var main = openMarkets()
        main.findViewById<SearchView>(ViewIds.searchView).setQuery("zec", false)
        waitUntil { "ZEC" in allRows(main) }
        row(page(main, "ZEC"), "ZEC").findViewById<CheckBox>(ViewIds.favCheckbox).apply { isPressed = true }.performClick()
        // A starred market also appears as a row named base\quote, here ZEC\PLN.
        waitUntil { "ZEC\\PLN" in allRows(main) }

        // Finishing and reopening shows that the star outlives the activity.
        main.finish()
        main = openMarkets()
        waitUntil { "ZEC\\PLN" in allRows(main) }
        row(page(main, "ZEC\\PLN"), "ZEC\\PLN").findViewById<CheckBox>(ViewIds.favCheckbox).apply { isPressed = true }.performClick()
        // Unstarring from that ZEC\PLN row removes it from every page.
        waitUntil { "ZEC\\PLN" !in allRows(main) }
    }

    @Test
    fun maintenanceAnswerShowsTheOverlayUntilTheStatusSaysTheServerIsBack() {
        Exchange.server.seedMarket("BTC-PLN")
        Exchange.server.maintenance = true
        // Maintenance is turned off in finally as soon as the overlay shows, so the next status
        // can report the server back; the overlay then has a longer limit to hide.
        val overlay = try {
            val main = openMarketsScreen()
            main.findViewById<View>(R.id.maintenanceErrorOverlay).also { o -> waitUntil { o.visibility == View.VISIBLE } }
        } finally {
            Exchange.server.maintenance = false
        }
        waitUntil(30) { overlay.visibility == View.GONE }
    }
}
