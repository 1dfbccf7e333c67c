/*
 * Hosts the settings screens in one container. The root screen is set with replace and no back
 * stack entry, and each further screen is added on top under its class name. A back stack listener
 * keeps the title and back arrow in step with the top fragment. Fragment callbacks arrive through
 * the implemented listener interfaces, and most open a screen via showFragment. The notification
 * flow runs from a confirm dialog to the system settings and, on a later resume with notifications
 * on, reloads the interface settings and opens the notification screen.
 */
package net.ixmedor.bitcoin.account.settings.main

import alert.form.AddOrEditAlertFragment
import alert.form.AddOrEditAlertFragment.AlertsInteractor
import app.alerts.ui.AlertListFragment
import app.alerts.ui.AlertListFragment.AlertListInteractor
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.transition.Slide
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.TaskStackBuilder
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import currency2.RalreNexAction
import app.settings3.SettingsFragment as DefaultCurrencyFragment
import notifications2.EnableNotificationsDialog
import app.settings4.SettingsFragment as HelpFragment
import app.settings.ui2.InterfaceSettingsFragment
import app.settings.ui2.InterfaceSettingsFragment.InterfaceSettingsInteractor
import kotlinx.coroutines.delay
import app.news.LibrariesFragment
import app.news.LibrariesFragment.LibrariesListener
import app.library.LibraryDetailFragment
import app.market2.MarketInstrument
import app.injection.SettingsFragment as MarketsFragment
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.main.BaseTraderActivity
import net.ixmedor.bitcoin.main.MainActivity
import net.ixmedor.bitcoin.view.MaintenanceErrorOverlay
import net.ixmedor.bitcoin.view.NoInternetConnectionOverlay
import notifications.settings.NotificationSettingsFragment
import passwordchange.BaseFragment
import passwordchange.PasswordChangeInteractionListener
import ralrenex.RalreNexFragment
import app.settings.ui.SettingsFragment as SecurityFragment
import settings2.SettingsFragment
import settings2.SettingsFragment.SettingsFragmentListener
import app.settings.SettingsFragment as StockExchangeSettingsFragment
import net.ixmedor.bitcoin.authorization.launcher.LauncherActivity
import theme.ThemeSettingsFragment
import app.settings2.DeviceUtils
import io.github.inflationx.viewpump.ViewPumpContextWrapper as BaseContextWrapper

class SettingsActivity : BaseTraderActivity(), SettingsFragmentListener,
    InterfaceSettingsInteractor, AlertListInteractor, AlertsInteractor,
    PasswordChangeInteractionListener, LibrariesListener {
    enum class InitialScreen {
        DEFAULT, THEME, ALERTS
    }

    // region private methods
    private fun getInitialScreen(): InitialScreen {
        // Throws if the activity was started without extras or without an InitialScreen under this
        // key, so it must be started through createIntent or start.
        return intent.extras!!.getSerializable(EXTRA_INITIAL_SCREEN) as InitialScreen
    }

    private fun createMainIntent(): Intent {
        return Intent(this@SettingsActivity, MainActivity::class.java)
            .putExtra("should_force_tab", 4)
    }

    /**
     * The true flag adds FLAG_ACTIVITY_NO_ANIMATION, so the new settings screen appears without a
     * transition.
     */
    private fun createThemeIntent(): Intent {
        return createIntent(this@SettingsActivity, InitialScreen.THEME, true)
    }

    private fun setupBackArrow() {
        val backArrow = findViewById<ImageView>(R.id.settingsBackArrow)
        backArrow.setOnClickListener { onBackPressed() }
        // Hidden at start because the root screen sits on an empty back stack; updateBackArrow
        // shows it once a screen is added.
        backArrow.isVisible = false
    }

    private fun setupBackStackListener() {
        supportFragmentManager.addOnBackStackChangedListener {
            updateTitle()
            updateBackArrow()
        }
    }

    /**
     * Blocks a second copy of a screen while one with the same tag is visible; no instance or a
     * hidden one lets a new copy through, so tapping Theme twice quickly adds
     * ThemeSettingsFragment once. Root screens from showDefaultScreen and showAlerts carry no tag
     * and are never found here.
     */
    private fun canShowFragment(fragment: Fragment): Boolean {
        val cachedFragment =
            supportFragmentManager.findFragmentByTag(fragment::class.java.canonicalName)
        return cachedFragment == null || !cachedFragment.isVisible()
    }

    private fun updateBackArrow() {
        val hasBackStep = supportFragmentManager.backStackEntryCount > 0
        findViewById<ImageView>(R.id.settingsBackArrow).isVisible = hasBackStep
    }

    /**
     * The fragment is looked up by container, so it is the one most recently added or replaced
     * there.
     */
    private fun updateTitle() {
        var titleResource: Int? = null
        val fragment =
            supportFragmentManager.findFragmentById(findViewById<FrameLayout>(R.id.settingsContainer).id)
        if (fragment is SettingsFragment) {
            titleResource = R.string.action_settings
        } else if (fragment is BaseFragment) {
            titleResource = fragment.optionId
        }
        // Any other top fragment leaves the previous title in place.
        if (titleResource != null) onItemSelected(titleResource)
    }

    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setupBackStackListener()
        // Set here because replacing the root screen does not change the back stack and so never
        // triggers updateTitle.
        findViewById<TextView>(R.id.settingsTitle).setText(R.string.action_settings)
        findViewById<ImageView>(R.id.settingsClose).setOnClickListener { finish() }
        setupBackArrow()
        showInitialScreen()
    }

    /**
     * Set only when the user confirms the enable dialog and leaves for system settings; it stays
     * set across resumes until notifications are found enabled.
     */
    private var awaitingLogin = false

    override fun onResume() {
        super.onResume()
        if (awaitingLogin) {
            if (DeviceUtils.areNotificationsEnabled(this@SettingsActivity)) {
                awaitingLogin = false
                // launchWhenResumed suspends the block while the activity is not resumed. The
                // notification screen opens one second after the interface settings reload is
                // requested.
                lifecycleScope.launchWhenResumed {
                    val fragment =
                        supportFragmentManager.findFragmentByTag(InterfaceSettingsFragment::class.java.canonicalName)
                    (fragment as? InterfaceSettingsFragment)?.reloadSettings()
                    delay(1000)
                    showFragment(NotificationSettingsFragment())
                }
            }
        }
    }

    private fun showInitialScreen() {
        // Screens are set up only while the back stack is empty.
        if (canNavigate()) {
            when (getInitialScreen()) {
                InitialScreen.DEFAULT -> showDefaultScreen()
                // Builds a two-step stack on the root screen, so back goes from theme to interface
                // settings and then to main settings.
                InitialScreen.THEME -> {
                    showDefaultScreen()
                    showFragment(InterfaceSettingsFragment())
                    showFragment(ThemeSettingsFragment())
                }

                InitialScreen.ALERTS -> showAlerts()
            }
        }
    }

    private fun showFragment(fragment: Fragment) {
        if (canShowFragment(fragment)) {
            // The slide comes from the end edge resolved for the layout direction: from the right
            // in left-to-right layouts, from the left in right-to-left ones.
            fragment.setEnterTransition(
                Slide(GravityCompat.getAbsoluteGravity(Gravity.END, resources.configuration.layoutDirection))
            )
            // add rather than replace keeps the lower screens in the container, so back pops only
            // the top one. The canonical class name serves both as the tag read by canShowFragment
            // and as the back stack entry name.
            supportFragmentManager.beginTransaction()
                .add(
                    findViewById<FrameLayout>(R.id.settingsContainer).id,
                    fragment,
                    fragment::class.java.canonicalName
                )
                .addToBackStack(fragment::class.java.canonicalName).commit()
        }
    }

    /**
     * replace without addToBackStack makes the alert list the root screen, so backStackEntryCount
     * stays 0 and the arrow stays hidden.
     */
    private fun showAlerts() {
        supportFragmentManager.beginTransaction()
            .replace(findViewById<FrameLayout>(R.id.settingsContainer).id, AlertListFragment()).commit()
    }

    private fun showDefaultScreen() {
        supportFragmentManager.beginTransaction()
            .replace(findViewById<FrameLayout>(R.id.settingsContainer).id, SettingsFragment()).commit()
    }

    /**
     * With notifications off, the dialog asks the user to enable them first, and onResume opens
     * this screen afterwards.
     */
    override fun onNotificationsClicked() {
        if (DeviceUtils.areNotificationsEnabled(this)) {
            showFragment(NotificationSettingsFragment())
        } else {
            showConfirmDialog()
        }
    }

    override fun onStockExchangeClicked() {
        showFragment(StockExchangeSettingsFragment())
    }

    override fun openSecurity() {
        showFragment(SecurityFragment())
    }

    override fun onThemeClicked() {
        showFragment(ThemeSettingsFragment())
    }

    /**
     * Also gates showInitialScreen, so it is true only when no screen is stacked on the root.
     */
    override fun canNavigate(): Boolean = supportFragmentManager.backStackEntryCount == 0

    /**
     * itemId must be a string resource id because it is read with getText; updateTitle passes
     * either the settings title or a BaseFragment's optionId.
     */
    override fun onItemSelected(itemId: Int) {
        findViewById<TextView>(R.id.settingsTitle).run {
            text = context.getText(itemId)
        }
    }

    private var confirmDialog: EnableNotificationsDialog? = null

    /**
     * The dialog action sets the flag before leaving, so onResume checks the notification state
     * when the user comes back.
     */
    private fun showConfirmDialog() {
        confirmDialog = EnableNotificationsDialog(this) {
            awaitingLogin = true
            openNotificationSettings()
        }
        confirmDialog!!.show()
    }

    /**
     * On API 26 and newer the package goes under the platform extra; below that the same action is
     * sent with the package name and uid under plain string keys.
     */
    private fun openNotificationSettings() {
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        }
        startActivity(intent)
    }

    companion object {
        private const val EXTRA_INITIAL_SCREEN = "EXTRA_INITIAL_SCREEN"

        /**
         * The InitialScreen travels as a Serializable extra, which getInitialScreen reads back.
         */
        fun createIntent(
            context: Context,
            initialScreen: InitialScreen,
            withoutAnimation: Boolean
        ): Intent =
            Intent(context, SettingsActivity::class.java)
                .putExtra(EXTRA_INITIAL_SCREEN, initialScreen).apply {
                    if (withoutAnimation) addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                }

        fun start(
            context: Context,
            initialScreen: InitialScreen,
            withoutAnimation: Boolean
        ) {
            context.startActivity(createIntent(context, initialScreen, withoutAnimation))
        }
    }

    /**
     * TaskStackBuilder starts a fresh task with the main activity under a new settings activity on
     * the theme screen, then this instance ends. overridePendingTransition(0, 0) and the
     * no-animation flag keep the swap without visible transitions.
     */
    override fun onPasswordChanged() {
        TaskStackBuilder.create(this).addNextIntent(createMainIntent())
            .addNextIntent(createThemeIntent())
            .startActivities()
        overridePendingTransition(0, 0)
        finish()
    }

    override fun getConnectionOverlay(): NoInternetConnectionOverlay {
        return findViewById<NoInternetConnectionOverlay>(R.id.noInternetConnectionOverlayView)
    }

    override fun getContentView(): View {
        return findViewById<MaintenanceErrorOverlay>(R.id.maintenanceErrorOverlay)
    }

    /**
     * Wraps the base context with ViewPump so view inflation in this activity goes through its
     * interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(BaseContextWrapper.wrap(newBase))
    }

    override fun openInterfaceSettings() {
        showFragment(InterfaceSettingsFragment())
    }

    /**
     * A null id opens the form for a new alert; onEditAlert passes an id to open an existing
     * alert.
     */
    override fun onAddAlert() {
        showFragment(AddOrEditAlertFragment.newInstance(null))
    }

    override fun onEditAlert(alertId: String) {
        showFragment(AddOrEditAlertFragment.newInstance(alertId))
    }

    override fun submitAlert(pickMarketCurrencyMode: RalreNexAction) {
        showFragment(RalreNexFragment.newInstance(pickMarketCurrencyMode))
    }

    override fun openDefaultCurrency() {
        showFragment(DefaultCurrencyFragment())
    }

    override fun onOnline() {

    }

    override fun onLibrarySelected(library: MarketInstrument) {
        showFragment(LibraryDetailFragment.newInstance(library))
    }

    override fun onMarketsClicked() {
        showFragment(MarketsFragment())
    }

    override fun openAlertSettings() {
        showFragment(AlertListFragment())
    }

    override fun openLibraries() {
        showFragment(LibrariesFragment())
    }

    override fun openHelp() {
        showFragment(HelpFragment())
    }

    /**
     * After a logout or an unregistered device nothing of the session is left, so the task starts
     * again at the launcher.
     */
    override fun logout() {
        // NEW_TASK with CLEAR_TASK removes every activity in the task before the launcher starts.
        startActivity(
            Intent(this, LauncherActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        finish()
    }
}
