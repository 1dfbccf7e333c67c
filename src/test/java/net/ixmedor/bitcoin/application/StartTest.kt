/*
 * Checks TraderApp's startup wiring and how the first screens route: splash, launcher, tutorial
 * and login, then the main shell's tabs, back handling and demo dialog. Activities are built with
 * Robolectric. The next screen is read from the queue of started intents, or from the
 * application's own queue where a recreate starts it. Tests that set force_update or min_version
 * in FirebaseRemoteConfig rely on the @After reset. Without it, the next test's splash would stop
 * at the update overlay. Demo mode is switched on before MainActivity is built, because the shell
 * needs a session when it starts.
 */
package net.ixmedor.bitcoin.application

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.widget.Button
import org.robolectric.RuntimeEnvironment
import app.exchange.presentation.CurrencyIcons
import app.exchange.presentation.RatePrecision
import app.resources2.ViewIds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.plugins.RxJavaPlugins
import net.ixmedor.bitcoin.authorization.SplashScreenActivity
import net.ixmedor.bitcoin.authorization.launcher.LauncherActivity
import net.ixmedor.bitcoin.authorization.login.authKey.AuthKeyActivity
import net.ixmedor.bitcoin.authorization.login.LoginActivity
import app.di2.TraderAppComponent
import net.ixmedor.bitcoin.authorization.tutorial.TutorialActivity
import net.ixmedor.bitcoin.main.MainActivity
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.account.settings.main.WebViewActivity
import net.ixmedor.bitcoin.account.settings.znd.ZndActivity
import net.ixmedor.bitcoin.authorization.login.qrScan.QrScanActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testing.AppTestRunner
import testing.settle
import timber.log.Timber
import dialog.demo.DemoDialog
import net.ixmedor.bitcoin.stockExchange.transaction.StockExchangeTransactionFragment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import testing.server.Exchange

/** The program's start and its first screens, as TraderApp and the launcher activity run them. */
@RunWith(AppTestRunner::class)
class StartTest {

    /**
     * A getter, so every use fetches the current application again rather than keeping one.
     */
    private val app get() = RuntimeEnvironment.getApplication() as TraderApp

    @After
    fun resetRemoteConfig() {
        // The values are reset after every test. Otherwise a forced update set by one test would
        // keep the next test's splash from routing anywhere.
        FirebaseRemoteConfig.getInstance().setRemoteValue("force_update", "false")
        FirebaseRemoteConfig.getInstance().setRemoteValue("min_version", "0")
    }

    @Test
    fun appStartRunsWhole() {
        // Startup alone must have built the component and session, planted a Timber tree, set an
        // Rx error handler, and filled the static hooks of CurrencyIcons and RatePrecision.
        assertNotNull(app.daggerComponent)
        assertNotNull(app.sessionState)
        assertTrue(Timber.treeCount() > 0)
        assertNotNull(RxJavaPlugins.getErrorHandler())
        assertNotNull(CurrencyIcons.currencyIconUrlsProvider)
        assertNotNull(RatePrecision.marketRepository)
        assertNotNull(RatePrecision.marketCodeHelper)
    }

    @Test
    fun splashRoutesByKeysAndLink() {
        val noKeys = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // With no stored keys and no link, the splash goes to the launcher. A VIEW intent carrying
        // the clients link goes to AuthKeyActivity instead.
        assertEquals(LauncherActivity::class.java.name, shadowOf(noKeys).nextStartedActivity.component!!.className)

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://exchange.example/individual-clients"))
        val linked = Robolectric.buildActivity(SplashScreenActivity::class.java, link).setup().get()
        assertEquals(AuthKeyActivity::class.java.name, shadowOf(linked).nextStartedActivity.component!!.className)

        // the splash leaves no history: Back on the screen it opened leaves the app
        val splash = app.packageManager.getActivityInfo(ComponentName(app, SplashScreenActivity::class.java), 0)
        // The flag is read from the manifest entry through the package manager, not from a Back
        // press.
        assertTrue(splash.flags and ActivityInfo.FLAG_NO_HISTORY != 0)
    }

    @Test
    fun splashWithAStoredPinOpensTheLoginWithTheMarketPair() {
        (app.daggerComponent as TraderAppComponent).userManager.get().storeEncryptedKeys("keys behind the PIN")
        // With encrypted keys stored, the splash opens the login and passes market_pair on
        // unchanged.
        val intent = Intent(app, SplashScreenActivity::class.java).putExtra("market_pair", "BTC-PLN")
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get()
        val login = shadowOf(splash).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals("BTC-PLN", login.getStringExtra("market_pair"))
    }

    @Test
    fun forcedUpdateShowsTheOverlayAndRoutesNowhere() {
        FirebaseRemoteConfig.getInstance().setRemoteValue("force_update", "true")
        FirebaseRemoteConfig.getInstance().setRemoteValue("min_version", "153")
        val atThreshold = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // A minimum of 153, the build number the settings screen shows, still lets the splash
        // route on. At 154 nothing starts and the update overlay is shown.
        assertNotNull(shadowOf(atThreshold).nextStartedActivity)

        FirebaseRemoteConfig.getInstance().setRemoteValue("min_version", "154")
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        assertNull(shadowOf(splash).nextStartedActivity)
        assertEquals(View.VISIBLE, splash.findViewById<View>(ViewIds.updateNeededOverlay).visibility)
    }

    @Test
    fun launcherOpensTheTutorialOrTheDemo() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // The login button leads to the tutorial first, not to a login screen.
        launcher.findViewById<Button>(ViewIds.loginButton).performClick()
        assertEquals(TutorialActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)

        launcher.findViewById<Button>(ViewIds.demoButton).performClick()
        settle()
        val main = shadowOf(launcher).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The demo starts the main shell on a cleared task and leaves the session in guest mode.
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(app.sessionManager.isGuest)
    }

    @Test
    fun tutorialEndsAtTheQrScanAndRegisterOpensTheWebView() {
        // Camera permission is granted first, so the tutorial's last step can lead straight to
        // QrScanActivity.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        tutorial.findViewById<Button>(ViewIds.registerButton).performClick()
        val web = shadowOf(tutorial).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://signup.example/register", web.getStringExtra("webViewKey"))

        val next = tutorial.findViewById<Button>(ViewIds.nextButton)
        // The loop clicks Next up to ten times and stops once an activity is queued.
        // peekNextStartedActivity leaves that intent in place for the check below, so the page
        // count need not be known as long as it is at most ten.
        repeat(10) { if (shadowOf(tutorial).peekNextStartedActivity() == null) next.performClick() }
        assertEquals(QrScanActivity::class.java.name, shadowOf(tutorial).nextStartedActivity.component!!.className)
    }

    @Test
    fun mainShellSwitchesTabsAndOpensZnd() {
        app.sessionManager.enableDemoMode()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        val fragment = { main.supportFragmentManager.findFragmentById(R.id.main_fragment_container) }
        // The shell opens on the markets tab. The ZND tab starts its own activity instead of
        // swapping in a fragment.
        assertTrue(fragment() is app.markets2.MarketsFragment)
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottomNavigationMenu)
        tabs.selectedItemId = R.id.navigation_balance
        settle()
        assertTrue(fragment() is balance.BalanceFragment)
        tabs.selectedItemId = R.id.navigation_znd
        assertEquals(ZndActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun mainShellOpensTheForcedTabOrTheMarketPair() {
        Exchange.server.seedMarket("BTC-PLN")
        app.sessionManager.enableDemoMode()
        val forced = Intent(app, MainActivity::class.java).putExtra("should_force_tab", 4)
        val first = Robolectric.buildActivity(MainActivity::class.java, forced).setup()
        val account = first.get()
        settle()
        // Tab 4 shows the user panel. The extra is then removed from the intent, so a later resume
        // or recreate does not force the tab again.
        assertTrue(account.supportFragmentManager.findFragmentById(R.id.main_fragment_container) is user.panel.UserPanelFragment)
        assertTrue(!account.intent.hasExtra("should_force_tab"))
        // This first activity is destroyed so it cannot answer anything aimed at the second one.
        first.pause().stop().destroy()

        val pair = Intent(app, MainActivity::class.java).putExtra("market_pair", "BTC-PLN")
        val controller = Robolectric.buildActivity(MainActivity::class.java, pair).setup()
        val market = controller.get()
        settle()
        fun shown() = market.supportFragmentManager.findFragmentById(R.id.main_fragment_container)
        // market_pair opens the order form for that pair.
        assertTrue(shown() is StockExchangeTransactionFragment)
        // coming back keeps the pair, and a tab picked later, instead of opening the pair again
        controller.pause().resume()
        settle()
        assertTrue(shown() is StockExchangeTransactionFragment)
        market.findViewById<BottomNavigationView>(R.id.bottomNavigationMenu).selectedItemId = R.id.navigation_account
        settle()
        controller.pause().resume()
        settle()
        assertTrue(shown() is user.panel.UserPanelFragment)
        // a rotation is no return from the background, so the screen after login is not forced
        market.settingsRepository.setScreenAfterLogin(3)
        // Starts left in the application's queue are drained, so the null check after the recreate
        // sees only what the recreate started.
        while (shadowOf(app).nextStartedActivity != null) continue
        controller.recreate()
        settle()
        // With a screen after login stored as 3, recreating still starts nothing, because a
        // rotation is not a return from the background.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun mainShellLeavesOnASecondBackWithinThreeSeconds() {
        app.sessionManager.enableDemoMode()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        main.onBackPressed()
        // The first Back only shows the toast and arms a three-second window.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertTrue(!main.isFinishing)
        // After 3.3 s the window has lapsed, so the next Back arms it again instead of leaving.
        // The Back after that falls inside the new window and finishes the activity.
        settle(3300)
        main.onBackPressed()
        assertTrue(!main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun demoDialogEndsTheDemoAndRestartsAtTheSplash() {
        app.sessionManager.enableDemoMode()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        main.findViewById<View>(R.id.moreButton).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The more button opens DemoDialog. The dialog's own more button opens a popup menu, and
        // its end item is fired through the listener directly.
        assertTrue(dialog is DemoDialog && dialog.isShowing)
        dialog.findViewById<View>(R.id.moreButton).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.end))
        assertTrue(!dialog.isShowing)
        // Ending the demo closes the dialog and leaves guest mode. It then restarts at the splash
        // on a cleared task and finishes the main shell.
        assertTrue(!app.sessionManager.isGuest)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(SplashScreenActivity::class.java.name, next.component!!.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(main.isFinishing)
    }
}
