/*
 * Opens a seeded pair through the markets list and checks the pair screen, its orderbook and trade
 * lists, and the chart screen under Robolectric against the testing exchange server. The book
 * openPair leaves behind (a trade of 0.1, a bid of 0.2 and an ask of 0.3, with fees of 0.003 and
 * 0.0043) is what every expected figure below derives from. views and texts walk only shown views,
 * so lists and pages not on screen never match.
 */
package net.ixmedor.bitcoin.stockExchange.transaction

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager.widget.ViewPager
import app.di2.TraderAppComponent
import app.resources2.ViewIds
import app.storage.ApiKeys
import com.google.android.material.tabs.TabLayout
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.application.TraderApp
import net.ixmedor.bitcoin.main.MainActivity
import net.ixmedor.bitcoin.stockExchange.balance.SelectBalanceActivity
import net.ixmedor.bitcoin.stockExchange.chart.ChartActivity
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
import testing.waitUntil

/** The pair screen, its orderbook and last transactions, and the chart screen. */
@RunWith(AppTestRunner::class)
class PairScreenTest {

    private val app get() = RuntimeEnvironment.getApplication() as TraderApp

    /** The shown text views with [id] under [root], in layout order. */
    private fun views(root: View, id: Int): List<TextView> = when {
        // A hidden view cuts off its subtree; the other TextViews with the id are returned
        // depth-first in child order.
        root.visibility != View.VISIBLE -> emptyList()
        root.id == id && root is TextView -> listOf(root)
        root is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it), id) }
        else -> emptyList()
    }

    private fun texts(root: View, id: Int) = views(root, id).map { it.text.toString() }

    /**
     * Each user gets its own counterparty, named from its key, so no two tests share a user.
     */
    private fun other(me: String) = "$me-other"

    /**
     * Seeds [base]-PLN with a trade at 90000 between [me] and another user, [me]'s bid at 85000 and the
     * other's ask at 95000, logs in as [me], searches the markets list for [base] and taps its row.
     */
    private fun openPair(base: String, me: String): Pair<MainActivity, View> {
        val market = "$base-PLN"
        Exchange.server.apply {
            seedMarket(market, makerFee = "0.003", takerFee = "0.0043")
            // Both users get 5 of the base and 100000 PLN.
            listOf(me, other(me)).forEach { addUser(it, "$it-priv"); deposit(it, base, "5"); deposit(it, "PLN", "100000") }
            // The other user's sell is resting when the user's buy arrives, so the user takes the
            // 90000 trade and pays the 0.0043 fee on the 0.1 received.
            placeOffer(other(me), market, "SELL", "0.1", "90000"); placeOffer(me, market, "BUY", "0.1", "90000")
            // These two do not cross, with the 95000 ask over the 85000 bid, and stay in the book.
            placeOffer(other(me), market, "SELL", "0.3", "95000"); placeOffer(me, market, "BUY", "0.2", "85000")
        }
        (app.daggerComponent as TraderAppComponent).userManager.get().publishKeys(ApiKeys(me, "$me-priv"))
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        val pager = main.findViewById<ViewPager>(ViewIds.marketsViewPager)
        main.findViewById<SearchView>(ViewIds.searchView).setQuery(base, false)
        var row: View? = null
        waitUntil {
            // Every child of every pager page is tried; row stays null, and the wait goes on,
            // until one row's only name is exactly base.
            row = (0 until pager.childCount).map { pager.getChildAt(it) as ViewGroup }
                .flatMap { p -> (0 until p.childCount).map { p.getChildAt(it) } }.firstOrNull { texts(it, ViewIds.currencyTextView) == listOf(base) }
            row != null
        }
        row!!.performClick()
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.main_fragment_container) is StockExchangeTransactionFragment }
        // The fragment's own view is returned, so later lookups stay inside the pair screen.
        return main to main.supportFragmentManager.findFragmentById(R.id.main_fragment_container)!!.requireView()
    }

    @Test
    fun pairScreenShowsThePairItsBalancesAndItsConfiguredWallets() {
        val (main, screen) = openPair("AVAX", "pair-1")
        // 100000 PLN, minus 9000 for the filled 0.1 at 90000, minus 17000 locked by the 0.2 bid at
        // 85000, leaves 74000 PLN.
        waitUntil { texts(screen, R.id.secondBalanceValue) == listOf("74000.00 PLN") }
        assertEquals(listOf("AVAX/PLN"), texts(screen, R.id.tradingPairLabel))
        // 5 + 0.1 × (1 − 0.0043) = 5.09957 of the base, shown with eight decimals.
        assertEquals(listOf("5.09957000 AVAX"), texts(screen, R.id.firstBalanceValue))
        assertEquals(listOf("Buy", "Sell"), listOf(R.id.firstChoiceTextView, R.id.secondChoiceTextView).map { screen.findViewById<View>(R.id.buySellSwitch).findViewById<TextView>(it).text.toString() })

        screen.findViewById<View>(R.id.balanceRect).performClick()
        assertEquals(SelectBalanceActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // coming back from the wallet list keeps the pair screen over the markets
        InstrumentationRegistry.getInstrumentation().apply { callActivityOnPause(main); callActivityOnResume(main) }
        // After a pause and resume, the transaction fragment must still be the visible one in the
        // container.
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.main_fragment_container) is StockExchangeTransactionFragment }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_fragment_container)!!.isVisible)
    }

    @Test
    fun orderbookShowsBidsAndAsksLiveWithTheUsersOwnOffersMarked() {
        val (_, screen) = openPair("LINK", "pair-2")
        val book = screen.findViewById<View>(R.id.rvOrderbooks)
        // asks above the rate row, lowest next to it; bids below it
        waitUntil { texts(book, ViewIds.rateTextView) == listOf("95000.00", "85000.00") }
        // The user's own offers show their amount in bold, which here is only the 0.2 bid.
        val bold = { views(book, ViewIds.amountTextView).filter { it.typeface?.style == Typeface.BOLD }.map { it.text.toString() } }
        assertEquals(listOf("0.20000000"), bold())
        // The spread is 95000 − 85000 = 10000.
        assertEquals(listOf("10000.00"), texts(book, ViewIds.bidsAndAsksDifferenceTextView))

        Exchange.server.placeOffer(other("pair-2"), "LINK-PLN", "SELL", "0.05", "92000")
        // A new ask at 92000 slides in between without a reload.
        waitUntil { texts(book, ViewIds.rateTextView) == listOf("95000.00", "92000.00", "85000.00") }
        val red = app.getColor(R.color.pinkyRed) // the ask rows' colour
        // Both asks use the pinkyRed colour and the bid does not; the user's bid stays the only
        // bold amount.
        assertEquals(listOf("95000.00", "92000.00"), views(book, ViewIds.rateTextView).filter { it.currentTextColor == red }.map { it.text.toString() })
        assertEquals(listOf("0.20000000"), bold())
    }

    @Test
    fun lastTransactionsListTheTradesAndTheNewOnes() {
        val (_, screen) = openPair("UNI", "pair-3")
        val list = screen.findViewById<View>(R.id.offersRecyclerView)
        val rates = { texts(list, R.id.exchangeRate) }
        // The list opens on the pair's recent trades, here the 90000 trade of 0.1.
        waitUntil { rates() == listOf("90000.00") }
        assertEquals(listOf("Price (PLN)"), texts(list, R.id.transactionFirstHeaderLabel))
        assertEquals(listOf("0.10000000"), texts(list, R.id.offerValue))

        // "Recent" holds the pair's public trades: one between two other users comes live
        Exchange.server.apply { addUser("pair-3x", "p"); deposit("pair-3x", "UNI", "1"); placeOffer("pair-3x", "UNI-PLN", "SELL", "0.05", "93000") }
        // The counterparty's buy meets pair-3x's sell at 93000, a trade the user takes no part in.
        Exchange.server.placeOffer(other("pair-3"), "UNI-PLN", "BUY", "0.05", "93000")
        waitUntil { rates() == listOf("93000.00", "90000.00") }

        // "Transactions" holds the user's own trades, live too
        screen.findViewById<View>(R.id.transactionsButton).performClick()
        // Only the 90000 trade involves the user.
        waitUntil { rates() == listOf("90000.00") }
        // The user's buy of 0.3 at 95000 takes the other user's whole 0.3 ask.
        Exchange.server.placeOffer("pair-3", "UNI-PLN", "BUY", "0.3", "95000")
        waitUntil { rates() == listOf("95000.00", "90000.00") }
        screen.findViewById<View>(R.id.lastsButton).performClick()
        // Back on the recent list, all three trades show, newest first.
        waitUntil { rates() == listOf("95000.00", "93000.00", "90000.00") }
    }

    @Test
    fun chartScreenShowsTickerStatsThePagerAndThePairsChart() {
        val (main, screen) = openPair("SOL", "pair-4")
        screen.findViewById<View>(R.id.chartButton).performClick()
        val next = nextStarted(main)
        assertEquals(ChartActivity::class.java.name, next.component!!.className)
        val chart = Robolectric.buildActivity(ChartActivity::class.java, next).setup().get()
        // The header figures all come from the single 0.1 trade at 90000.
        waitUntil { texts(chart.window.decorView, R.id.highValue) == listOf("90000.00") }
        assertEquals(listOf("SOL/PLN"), texts(chart.window.decorView, R.id.tradingPairLabel))
        assertEquals(listOf("90000.00"), texts(chart.window.decorView, R.id.currencyMiddleExchange))
        assertEquals(listOf("0.10000000"), texts(chart.window.decorView, R.id.volumeValue))

        val tabs = chart.findViewById<TabLayout>(R.id.stocksSelectionTabs)
        assertEquals(listOf("Order book", "Chart", "Transactions"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(1, chart.findViewById<ViewPager>(R.id.viewContainer).currentItem)
        val web = chart.findViewById<WebView>(R.id.stockChartWebView)
        // The chart WebView loads a URL carrying the pair as SOL-PLN.
        assertEquals("https://trading.example/mobile-chart/?symbol=SOL-PLN", shadowOf(web).lastLoadedUrl)

        tabs.getTabAt(0)!!.select()
        // The order book page lists the 85000 bid and the 95000 ask.
        waitUntil { texts(chart.findViewById(R.id.stockOrderbookRecycler), R.id.orderbookBidPrice) == listOf("85000.00") }
        assertEquals(listOf("95000.00"), texts(chart.findViewById(R.id.stockOrderbookRecycler), R.id.orderbookAskPrice))
        tabs.getTabAt(2)!!.select()
        val lasts = { texts(chart.findViewById(R.id.stockLastsRecycler), R.id.exchangePriceValue) }
        waitUntil { lasts() == listOf("90000.00") }

        // a new trade comes to the transactions page live, and the header keeps its 24h stats
        Exchange.server.placeOffer("pair-4", "SOL-PLN", "BUY", "0.3", "95000")
        // The user's buy of 0.3 at 95000 fills the whole ask and shows at the top.
        waitUntil { lasts() == listOf("95000.00", "90000.00") }
        val stats = { listOf(R.id.volumeValue, R.id.highValue, R.id.lowValue).flatMap { texts(chart.window.decorView, it) } }
        // After that trade, volume is 0.1 + 0.3 = 0.4, the high is 95000 and the low is 90000.
        waitUntil { stats() == listOf("0.40000000", "95000.00", "90000.00") }
    }
}
