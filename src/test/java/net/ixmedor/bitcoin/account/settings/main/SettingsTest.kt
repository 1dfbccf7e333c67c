/*
 * Drives the settings screens and the main shell under Robolectric. Rows are found by their text
 * with rowWithText and clicked, and settle runs the queued work. The tests then look at the
 * fragment in settingsContainer, the texts shown, or the intents taken from
 * shadowOf(...).nextStartedActivity. Tests that need an account first seed Exchange.server with
 * users, markets, trades, deposits or articles. They then give the session credentials or demo
 * mode before building any activity, because screens read that state when they start.
 * Exchange.server, PlayServices.topics and the FirebaseRemoteConfig values are shared state, so
 * the news test clears its banner value when it ends.
 */
package net.ixmedor.bitcoin.account.settings.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.WebLinks
import app.news.LibrariesFragment
import app.resources2.ViewIds
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.authorization.launcher.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.AppTestRunner
import testing.rowWithText
import testing.hasText
import testing.settle
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import net.ixmedor.bitcoin.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import testing.waitUntil
import testing.server.Exchange
import app.storage.ApiKeys
import net.ixmedor.bitcoin.account.settings.znd.ZndActivity
import net.ixmedor.bitcoin.application.TraderApp
import stubs.device.PlayServices
import testing.nextStarted

/** The settings list, logout and the web view, started as the app starts them. */
@RunWith(AppTestRunner::class)
class SettingsTest {

    /**
     * setup() runs the activity through create, start and resume. settle() then lets the list and
     * title finish loading before any test reads them.
     */
    private fun openSettings(): SettingsActivity {
        val intent = SettingsActivity.createIntent(RuntimeEnvironment.getApplication(), SettingsActivity.InitialScreen.DEFAULT, false)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        settle()
        return activity
    }

    @Test
    fun settingsListOpensItsScreensOnTheBackStack() {
        val activity = openSettings()
        assertEquals("Settings", activity.findViewById<TextView>(R.id.settingsTitle).text.toString())
        assertEquals("Version 1.1.43 (153)", activity.findViewById<TextView>(ViewIds.version_info).text.toString())

        // rowWithText returns null when no row has the text, so the !! makes a missing row fail on
        // the spot.
        rowWithText(activity.window.decorView, "Libraries")!!.performClick()
        settle()
        // One back-stack entry shows the Libraries screen was pushed over the list and not swapped
        // in, which is also why the back arrow becomes visible.
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.settingsContainer) is LibrariesFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.settingsBackArrow).visibility)
    }

    @Test
    fun helpAndLegalOpenTheirWebPages() {
        val activity = openSettings()
        rowWithText(activity.window.decorView, "Legal: terms of use and privacy")!!.performClick()
        // nextStartedActivity removes the intent from the queue, so the next read below sees only
        // the Help centre start.
        val legal = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, legal.component!!.className)
        assertEquals(WebLinks.legalUrl(), legal.getStringExtra(WebViewActivity.EXTRA_WEB_VIEW_KEY))

        rowWithText(activity.window.decorView, "Help")!!.performClick()
        settle()
        // The Help row opens a sub-list in the same container, so the title changes before its own
        // rows can be clicked.
        assertEquals("Help", activity.findViewById<TextView>(R.id.settingsTitle).text.toString())
        rowWithText(activity.window.decorView, "Help centre", R.id.settingsRecyclerView)!!.performClick()
        val help = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, help.component!!.className)
        assertEquals(WebLinks.helpdeskUrl(), help.getStringExtra(WebViewActivity.EXTRA_WEB_VIEW_KEY))
    }

    @Test
    fun interfaceThemePickRestartsOnTheThemeScreen() {
        val activity = openSettings()
        rowWithText(activity.window.decorView, "Interface")!!.performClick()
        settle()
        rowWithText(activity.window.decorView, "Theme", R.id.settingsRecyclerView)!!.performClick()
        settle()
        val themes = activity.supportFragmentManager.findFragmentById(R.id.settingsContainer)
        assertTrue(themes is theme.ThemeSettingsFragment)
        rowWithText(themes!!.requireView(), "Dark", R.id.settingsRecyclerView)!!.performClick()
        settle()
        // Picking a theme starts more than one activity, so the queue is drained until null and
        // the checks below look for each intent in any order.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        // Tab 4 is the account tab, which opens UserPanelFragment, as StartTest shows. The app
        // comes back there and then on the THEME screen of settings, and this activity finishes.
        assertTrue(started.any { it.component?.className == net.ixmedor.bitcoin.main.MainActivity::class.java.name && it.getIntExtra("should_force_tab", 0) == 4 })
        assertTrue(started.any { it.component?.className == SettingsActivity::class.java.name &&
            it.getSerializableExtra("EXTRA_INITIAL_SCREEN") == SettingsActivity.InitialScreen.THEME })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun securityShowsItsPinEntries() {
        val activity = openSettings()
        rowWithText(activity.window.decorView, "Security")!!.performClick()
        settle()
        val security = activity.supportFragmentManager.findFragmentById(R.id.settingsContainer)!!
        assertEquals("Security", activity.findViewById<TextView>(R.id.settingsTitle).text.toString())
        // The check is only that a Change PIN row exists, found inside the security fragment's own
        // view.
        assertTrue(rowWithText(security.requireView(), "Change PIN", R.id.settingsRecyclerView) != null)
    }

    @Test
    fun logoutConfirmedReturnsToTheLauncher() {
        val activity = openSettings()
        rowWithText(activity.window.decorView, "Reset application")!!.performClick()
        settle()
        val dialog = ShadowDialog.getLatestDialog()
        // The reset row only opens a confirmation dialog. Nothing is started until the confirm
        // view in that dialog is clicked.
        dialog.findViewById<View>(ViewIds.logout_confirm_text_view).performClick()
        settle()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, next.component!!.className)
        // The bit test checks that the launcher starts on a cleared task, so Back cannot return to
        // the settings screen.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unregisterWithATopicOnUnsubscribesTheDeviceAndEndsTheSession() {
        // The user is subscribed to news both on the server and on the device. The keys are
        // published before settings opens, so unregistering has a session to end.
        Exchange.server.addUser("pub-13u", "priv-13u")
        Exchange.server.user("pub-13u").topicSettings["news"] = true
        PlayServices.topics.add("news")
        val app = RuntimeEnvironment.getApplication() as TraderApp
        (app.daggerComponent as app.di2.TraderAppComponent).userManager.get().publishKeys(ApiKeys("pub-13u", "priv-13u"))
        val activity = openSettings()
        rowWithText(activity.window.decorView, "Unregister device")!!.performClick()
        settle()
        ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.logout_confirm_text_view).performClick()
        assertEquals(LauncherActivity::class.java.name, nextStarted(activity).component!!.className)
        // The device topic set is empty afterwards, so unregistering unsubscribed it from news.
        assertEquals(emptySet<String>(), PlayServices.topics)
        // A MainActivity built after unregistering goes straight to the launcher, so the keys are
        // gone. The ?. chain turns a missing start into a failed comparison rather than a crash.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        assertEquals(LauncherActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    @Test
    fun webViewOpensTheGivenUrlWithoutTheMobileHeader() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra(WebViewActivity.EXTRA_WEB_VIEW_KEY, "https://example.org/legal")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("https://example.org/legal", activity.findViewById<TextView>(R.id.webViewTitle).text.toString())
        val webView = activity.findViewById<android.webkit.WebView>(R.id.webView)
        // By default the title shows the URL as given, while the web view loads it with
        // mobile-header=off appended.
        assertEquals("https://example.org/legal?mobile-header=off", shadowOf(webView).lastLoadedUrl)

        // Intent(intent) copies the URL extra, and EXTRA_WITH_HEADER set to false makes the
        // activity load the URL unchanged.
        val plain = Intent(intent).putExtra(WebViewActivity.EXTRA_WITH_HEADER, false)
        val second = Robolectric.buildActivity(WebViewActivity::class.java, plain).setup().get()
        assertEquals("https://example.org/legal", shadowOf(second.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun librariesListOpensALibrarysDetail() {
        val activity = openSettings()
        rowWithText(activity.window.decorView, "Libraries")!!.performClick()
        settle()
        val libraries = activity.supportFragmentManager.findFragmentById(R.id.settingsContainer)!!
        // The library rows can appear after settle returns, so the test polls for the RxJava row
        // before clicking it.
        waitUntil { rowWithText(libraries.requireView(), "RxJava", R.id.settingsRecyclerView) != null }
        rowWithText(libraries.requireView(), "RxJava", R.id.settingsRecyclerView)!!.performClick()
        settle()
        val detail = activity.supportFragmentManager.findFragmentById(R.id.settingsContainer)!!
        assertTrue(detail is app.library.LibraryDetailFragment)
        assertEquals("RxJava", detail.requireView().findViewById<TextView>(ViewIds.tv_library_detail_name).text.toString())
        // The detail fragment replaces the list in the same container and shows the library's name
        // and its link.
        assertEquals("https://github.com/ReactiveX/RxJava", detail.requireView().findViewById<TextView>(ViewIds.tv_library_detail_link).text.toString())
    }

    @Test
    fun zndSignsInAndLoadsTheRedirectUrl() {
        Exchange.server.addUser("pub-13z", "priv-13z")
        val app = RuntimeEnvironment.getApplication() as TraderApp
        // Setting credentials on the session context makes the ZndActivity below sign in with this
        // server user.
        app.sessionState.context.credentials = ApiKeys("pub-13z", "priv-13z")
        val znd = Robolectric.buildActivity(ZndActivity::class.java, Intent(app, ZndActivity::class.java)).setup().get()
        val webView = znd.findViewById<android.webkit.WebView>(R.id.webView)
        // The redirect URL arrives only after the sign-in call returns, so the test polls until
        // the web view has loaded something.
        waitUntil { shadowOf(webView).lastLoadedUrl != null }
        val url = shadowOf(webView).lastLoadedUrl
        // The page loaded comes from the server under its link/ path, and the title repeats that
        // same URL.
        assertTrue(url.startsWith(Exchange.server.baseUrl + "link/"))
        assertEquals(url, znd.findViewById<TextView>(R.id.webViewTitle).text.toString())
    }

    @Test
    fun defaultCurrencyIsStoredAndTheBalanceTotalUsesIt() {
        Exchange.server.addUser("pub-13c", "priv-13c")
        Exchange.server.seedMarket("BTC-EUR")
        // The user holds 100 EUR. After EUR becomes the default currency, the balance total needs
        // no conversion and should read 100.00 EUR.
        Exchange.server.deposit("pub-13c", "EUR", "100")
        val app = RuntimeEnvironment.getApplication() as TraderApp
        app.sessionState.context.credentials = ApiKeys("pub-13c", "priv-13c")
        val activity = openSettings()
        rowWithText(activity.window.decorView, "Default currency")!!.performClick()
        settle()
        val currencies = activity.supportFragmentManager.findFragmentById(R.id.settingsContainer)!!
        rowWithText(currencies.requireView(), "EUR", R.id.settingsRecyclerView)!!.performClick()
        // The choice is stored on the session context as soon as the row is clicked, before any
        // settle.
        assertEquals("EUR", app.sessionState.context.defaultCurrency.name)

        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationMenu).selectedItemId = R.id.navigation_balance
        // The balance tab loads its total asynchronously, so the test waits for text holding
        // 100.00 and ending in EUR.
        waitUntil { main.findViewById<TextView>(ViewIds.totalBalanceText)?.text?.let { it.contains("100.00") && it.endsWith("EUR") } == true }
    }

    /** Whether the news row titled [title] is marked unread, bound from the list's adapter. */
    @Suppress("UNCHECKED_CAST")
    private fun unread(list: RecyclerView, title: String): Boolean {
        // A fresh ViewHolder is created and bound for every adapter position, so rows outside the
        // laid-out area are checked as well. first throws if no row has the title. A row counts as
        // unread when its newsTitle view is selected.
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { adapter.createViewHolder(list, adapter.getItemViewType(it)).apply { adapter.bindViewHolder(this, it) }.itemView }
            .first { hasText(it, title) }.findViewById<View>(ViewIds.newsTitle).isSelected
    }

    @Test
    fun newsAndBannersOnTheAccountTabOpenTheWebView() {
        Exchange.server.addArticle("Bitcoin at a new high", "https://news.example/btc-high", "en")
        // This article is dated 8 × 86,400,000 ms, or eight days, back, and the test expects it to
        // show as read while the fresh one shows as unread.
        Exchange.server.addArticle("Old market report", "https://news.example/old", "en", System.currentTimeMillis() - 8 * 86_400_000L)
        FirebaseRemoteConfig.getInstance().setRemoteValue("banners",
            """{"banners":[{"id":"b1","imageUrl":"https://img.example/b1.png","actionUrl":"https://promo.example/b1"}]}""")
        val app = RuntimeEnvironment.getApplication() as TraderApp
        (app.daggerComponent as app.di2.TraderAppComponent).userManager.get().enableDemoMode()
        val intent = Intent(app, MainActivity::class.java).putExtra("should_force_tab", 4)
        // Each launch gets a copy of the intent. The main shell removes should_force_tab from the
        // intent it was started with, and the second launch further down still needs it.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(intent)).setup().get()
        settle()
        val panel = main.supportFragmentManager.findFragmentById(R.id.main_fragment_container)!!
        val news = panel.childFragmentManager.findFragmentById(R.id.userPanelNews)!!.requireView() as RecyclerView
        // Three items means the banner, which sits at position 0, plus the two articles.
        waitUntil { news.adapter!!.itemCount >= 3 }
        // The list is laid out by hand so its children exist for getChildAt below. A 1080 by 3000
        // area leaves room for all three rows.
        news.measure(0, 0); news.layout(0, 0, 1080, 3000)
        assertTrue(unread(news, "Bitcoin at a new high"))
        assertFalse(unread(news, "Old market report"))
        (0 until news.childCount).map { news.getChildAt(it) }.first { hasText(it, "Bitcoin at a new high") }.performClick()
        settle()
        assertEquals("https://news.example/btc-high", shadowOf(main).nextStartedActivity.getStringExtra(WebViewActivity.EXTRA_WEB_VIEW_KEY))
        // Opening the article marks it read, and binding its row again now shows it unselected.
        assertFalse(unread(news, "Bitcoin at a new high"))
        news.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(ViewIds.bannerAction).performClick()
        settle()
        assertEquals("https://promo.example/b1", shadowOf(main).nextStartedActivity.getStringExtra(WebViewActivity.EXTRA_WEB_VIEW_KEY))
        val again = Robolectric.buildActivity(MainActivity::class.java, Intent(intent)).setup().get()
        // The lookup runs again on every poll, because the new activity's user panel and news list
        // may not be attached yet; until then it yields null.
        val reloaded = { again.supportFragmentManager.findFragmentById(R.id.main_fragment_container)
            ?.childFragmentManager?.findFragmentById(R.id.userPanelNews)?.view as RecyclerView? }
        waitUntil { (reloaded()?.adapter?.itemCount ?: 0) >= 3 }
        // The new activity still shows the article as read, so the read mark outlives the first
        // activity.
        assertFalse(unread(reloaded()!!, "Bitcoin at a new high"))
        // The banner value is cleared so other tests do not see it. This line runs only if every
        // assertion above passed.
        FirebaseRemoteConfig.getInstance().setRemoteValue("banners", "")
    }

    @Test
    fun exchangeSettingsPostOnlyIsStoredAndTheOrderFormUsesIt() {
        Exchange.server.seedMarket("BTC-PLN")
        val app = RuntimeEnvironment.getApplication() as TraderApp
        (app.daggerComponent as app.di2.TraderAppComponent).userManager.get().enableDemoMode()
        val activity = openSettings()
        rowWithText(activity.window.decorView, "Interface")!!.performClick()
        settle()
        rowWithText(activity.window.decorView, "Exchange", R.id.settingsRecyclerView)!!.performClick()
        settle()
        val exchange = activity.supportFragmentManager.findFragmentById(R.id.settingsContainer)!!
        assertTrue(exchange is app.settings.SettingsFragment)
        val postOnly = rowWithText(exchange.requireView(), "Post-only limit orders", R.id.settingsRecyclerView)!!
            .findViewById<android.widget.Switch>(R.id.switchView)
        // Post-only starts off. One click on the switch turns it on and stores it in the session
        // counters straight away.
        assertTrue(!postOnly.isChecked)
        postOnly.performClick()
        assertTrue(app.sessionState.context.getCounters().isPostOnlyEnabled)

        val intent = Intent(app, MainActivity::class.java).putExtra("market_pair", "BTC-PLN")
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        // Opening the main shell with market_pair shows the order form for that pair, and its post
        // checkbox starts checked from the stored setting.
        assertTrue(main.findViewById<android.widget.CheckBox>(ViewIds.postCheckbox).isChecked)
    }

    /** The rate change a markets list row of [base] shows, on a freshly opened markets tab searched for [base]. */
    private fun marketsListChange(app: TraderApp, base: String): String {
        // Each call builds its own main activity and finishes it at the end, so the second call
        // reads a list built after the period changed.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        settle()
        main.findViewById<androidx.appcompat.widget.SearchView>(ViewIds.searchView).setQuery(base.lowercase(), false)
        fun change(v: View): String? {
            if (v !is ViewGroup || v.visibility != View.VISIBLE) return null
            (0 until v.childCount).forEach { i -> change(v.getChildAt(i))?.let { return it } }
            // The search is depth-first and children come first, so the innermost visible group
            // wins. It must hold a non-empty changeTextView and a currencyTextView equal to base,
            // which skips other rows and rows still loading. Plain views and hidden groups give
            // null.
            val ch = v.findViewById<TextView>(ViewIds.changeTextView)
            return ch?.text?.toString()?.takeIf { it.isNotEmpty() && v.findViewById<TextView>(ViewIds.currencyTextView)?.text?.toString() == base }
        }
        var shown: String? = null
        // waitUntil polls until a change is shown, and also keeps the last result in shown for the
        // return below.
        waitUntil { change(main.findViewById(ViewIds.marketsViewPager)).also { shown = it } != null }
        main.finish()
        return shown!!
    }

    @Test
    fun marketsSettingsRateChangePeriodIsStoredAndTheMarketsListShowsItsChange() {
        Exchange.server.seedMarket("KAV-PLN")
        // Trades are at 100 two days ago, 120 one hour ago and 110 now. For 24 hours, 10 / 100
        // gives 10.00%. The other period divides 10 by 120, giving 8.33%.
        Exchange.server.seedTrade("KAV-PLN", "100", agoMs = 2 * 86_400_000L)
        Exchange.server.seedTrade("KAV-PLN", "120", agoMs = 3_600_000L)
        Exchange.server.seedTrade("KAV-PLN", "110", agoMs = 0)
        val app = RuntimeEnvironment.getApplication() as TraderApp
        (app.daggerComponent as app.di2.TraderAppComponent).userManager.get().enableDemoMode()
        // 24 h: 110 against the last rate before a day ago, 100
        assertEquals("10.00%", marketsListChange(app, "KAV"))

        val activity = openSettings()
        rowWithText(activity.window.decorView, "Interface")!!.performClick()
        settle()
        rowWithText(activity.window.decorView, "Markets", R.id.settingsRecyclerView)!!.performClick()
        settle()
        val markets = activity.supportFragmentManager.findFragmentById(R.id.settingsContainer)!!
        assertTrue(markets is app.injection.SettingsFragment)
        rowWithText(markets.requireView(), "Market value", R.id.settingsRecyclerView)!!
            .findViewById<android.widget.RadioButton>(1).performClick()
        assertEquals(1, app.sessionState.context.getCounters().rateChangePeriod)
        // the other period: 110 against the rate before the last trade, 120
        assertEquals("8.33%", marketsListChange(app, "KAV"))
    }
}
