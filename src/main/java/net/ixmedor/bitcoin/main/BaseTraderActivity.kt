/*
 * Base activity for trader screens that injects its dependencies, applies the stored theme and
 * creates a flashbar manager when it is created. On every resume it may redirect to MainActivity,
 * sends users who are not logged in to login or the launcher, and registers a connectivity
 * receiver that onPause unregisters. Connectivity changes show or hide the no-internet overlay
 * supplied by the subclass, then call onOnline or onOverlayShown. Most message helpers stay silent
 * while the overlay or the content view is visible.
 */
package net.ixmedor.bitcoin.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import analytics.AnalyticsEvents
import app.di.AppComponent
import app.balance.ui.ProgressDialog
import ui.flashbar.FlashbarManager
import javax.inject.Inject
import app.market.ui.CurrencyPair
import net.ixmedor.bitcoin.application.TraderApp
import net.ixmedor.bitcoin.authorization.SplashScreenActivity
import net.ixmedor.bitcoin.authorization.launcher.LauncherActivity
import net.ixmedor.bitcoin.authorization.login.LoginActivity
import net.ixmedor.bitcoin.view.NoInternetConnectionOverlay
import main.NotificationSwitchListener
import app.preferences.PreferencesRepositoryImpl
import user.UserManager
import app.settings2.NetworkMonitor

/**
 * Subclasses supply the overlay, the content view and onOnline; the notification switch drives the
 * loading dialog.
 */
abstract class BaseTraderActivity : AppCompatActivity(), NotificationSwitchListener {

    companion object {
        /**
         * Intent extra that carries the stored screen-after-login value to MainActivity.
         */
        private const val SHOULD_FORCE_TAB = "should_force_tab"
    }

    /**
     * The lateinit fields are filled by navigator.injectBaseTraderActivity in onCreate; reading
     * one before that throws.
     */
    @Inject
    lateinit var networkUtils: NetworkMonitor
    @Inject
    lateinit var settingsRepository: PreferencesRepositoryImpl
    @Inject
    lateinit var userManager: UserManager
    @Inject
    lateinit var analyticsReporter: AnalyticsEvents

    /**
     * Fetched again on every show, hide and visibility check, never cached here.
     */
    protected abstract fun getConnectionOverlay(): NoInternetConnectionOverlay

    /**
     * Its visibility, together with the overlay's, blocks messages; showMaintenance shows it and
     * showBanner hides it.
     */
    protected abstract fun getContentView(): View

    /**
     * Called after the connection returns and the overlay has been hidden.
     */
    protected abstract fun onOnline()

    protected open fun onOverlayShown() {}

    /**
     * Set in each onResume and unregistered in onPause.
     */
    private var connectivityReceiver: BroadcastReceiver? = null
    /**
     * Created on first use and then reused; onDestroy dismisses it and drops it.
     */
    private var loadingDialog: ProgressDialog? = null

    private lateinit var flashbarManager: FlashbarManager

    val isUserVerified: Boolean
        get() = userManager.isVerified

    val navigator: AppComponent
        get() = (application as TraderApp).sessionState

    private fun setViewVisibility(view: View?, visibility: Int) {
        view?.visibility = visibility
    }

    /**
     * Injection must run before applyTheme, which reads settingsRepository.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigator.injectBaseTraderActivity(this)
        applyTheme()

        flashbarManager = FlashbarManager()
    }

    override fun onDestroy() {
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(connectivityReceiver)
    }

    /**
     * Both the redirect and the login screen can start in the same resume; the receiver is
     * registered in any case.
     */
    override fun onResume() {
        super.onResume()
        if (shouldForceTabRedirect()) {
            openMainActivity()
        }

        if (!userManager.isLoggedIn) {
            openLoginOrLauncher()
        }
        registerConnectivityReceiver()
    }

    /**
     * The flag is checked first, so it is cleared even when the stored screen is 0 and no redirect
     * follows.
     */
    private fun shouldForceTabRedirect(): Boolean {
        return consumeRestartFlag() && settingsRepository.getScreenAfterLogin() != 0
    }

    /**
     * A reconnect reported by the overlay's listener goes through checkConnectionState, just like
     * a broadcast does; any current flashbar is dismissed.
     */
    private fun showNoInternetOverlay() {
        val overlay = connectionOverlay

        overlay.setConnectedListener(object : NoInternetConnectionOverlay.CheckConnectionListener {
            override fun onConnected() {
                checkConnectionState()
            }
        })

        showOverlay(overlay)
        hideMessage()
    }

    /**
     * The JVM name keeps this getter apart from the abstract getConnectionOverlay(), whose
     * signature would otherwise clash.
     */
    @get:JvmName("connectionOverlayValue")
    private val connectionOverlay: NoInternetConnectionOverlay
        get() = getConnectionOverlay()

    @get:JvmName("contentViewValue")
    private val contentView: View
        get() = getContentView()

    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(this)
        }
        loadingDialog!!.show()
    }

    private fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TOP reuses a MainActivity that is already in the task and drops the activities
            // above it.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra(SHOULD_FORCE_TAB, settingsRepository.getScreenAfterLogin())
        }
        startActivity(intent)
    }

    // Returns true only once after the flag was set, clearing it on the way.
    private fun consumeRestartFlag(): Boolean {
        // The flag is TraderApp.isInBackground, and reading it as true resets it to false.
        if ((application as TraderApp).isInBackground) {
            (application as TraderApp).isInBackground = false
            return true
        }
        return false
    }

    /**
     * Nothing happens unless networkUtils reports a change, so repeated broadcasts with the same
     * state are ignored.
     */
    private fun checkConnectionState() {
        if (networkUtils.checkConnectionChanged()) {
            if (networkUtils.isConnected) {
                hideNoInternetOverlay()
                onOnline()
            } else {
                showNoInternetOverlay()
                onOverlayShown()
            }
        }
    }

    /**
     * hideOverlay only sets GONE, so alpha stays at 1 for the next show.
     */
    private fun showOverlay(overlay: NoInternetConnectionOverlay) {
        overlay.visibility = View.VISIBLE
        overlay.animate().alpha(1f).start()
    }

    /**
     * This activity is not finished, so it stays behind the login or launcher screen.
     */
    private fun openLoginOrLauncher() {
        val intent: Intent = if (userManager.isLoginRequired) {
            Intent(this, LoginActivity::class.java).apply {
                putExtra("isRelaunched", true)
            }
        } else {
            Intent(this, LauncherActivity::class.java)
        }
        startActivity(intent)
    }

    private fun hideNoInternetOverlay() {
        hideOverlay(connectionOverlay)
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun onSwitchChanged(isSwitchActive: Boolean) {
        if (isSwitchActive) {
            showLoadingDialog()
        } else {
            dismissLoadingDialog()
        }
    }

    /**
     * Not gated by overlay visibility, unlike showMessage.
     */
    fun showErrorFlashbar(message: String) {
        flashbarManager.showSuccessTextBar(this, message)
    }

    fun showMessage(message: String) {
        if (isAnyOverlayVisible()) return
        flashbarManager.showDismissibleTextBar(this, message)
    }

    /**
     * INVISIBLE and GONE both count as hidden.
     */
    private fun isAnyOverlayVisible(): Boolean {
        return (isViewVisible(connectionOverlay) || isViewVisible(contentView))
    }

    private fun isViewVisible(view: View?): Boolean {
        // A null view yields false.
        return view?.visibility == View.VISIBLE
    }

    fun showInfoFlashbar(message: String) {
        flashbarManager.showWarningTextBar(this, message)
    }

    fun hideMessage() {
        flashbarManager.dismissCurrent()
    }

    /**
     * With the content view visible, showMessage, showTab, hideSplash and showCurrencyPair do
     * nothing.
     */
    fun showMaintenance() {
        setViewVisibility(contentView, View.VISIBLE)
        hideMessage()
    }

    fun showTab(layoutId: Int) {
        if (isAnyOverlayVisible()) return
        flashbarManager.showDismissibleBar(this, layoutId)
    }

    fun showDialog(layoutId: Int, iconUrl: String) {
        flashbarManager.showIconBar(this, layoutId, iconUrl)
    }

    /**
     * Restarts the app at SplashScreenActivity in a fresh task and finishes this activity.
     */
    fun dismissDialog() {
        val intent = Intent(this, SplashScreenActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        finish()
    }

    fun selectPage(animation: Int) {
        flashbarManager.showWarningBar(this, animation)
    }

    fun showBanner() {
        // This lifts message suppression as long as the connection overlay is hidden too.
        setViewVisibility(contentView, View.GONE)
    }

    fun showBadge(animation: Int) {
        flashbarManager.showSuccessBar(this, animation)
    }

    private fun hideOverlay(overlay: NoInternetConnectionOverlay) {
        overlay.visibility = View.GONE
    }

    fun hideSplash() {
        if (isAnyOverlayVisible()) return
        flashbarManager.showDefaultBar(this)
    }

    /**
     * Every connectivity broadcast runs checkConnectionState.
     */
    private fun registerConnectivityReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)

        connectivityReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                checkConnectionState()
            }
        }
        registerReceiver(connectivityReceiver, intentFilter)
    }

    private fun applyTheme() {
        val theme: Int = settingsRepository.getTheme()
        setTheme(theme)
    }

    /**
     * Nothing of the session is left after a logout, so the task starts again at the launcher.
     */
    open fun logout() {
        startActivity(
            Intent(this, LauncherActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        finish()
    }

    fun showCurrencyPair(message: String, currencyPair: CurrencyPair) {
        if (isAnyOverlayVisible()) return
        flashbarManager.showMarketBar(this, message, currencyPair)
    }
}
