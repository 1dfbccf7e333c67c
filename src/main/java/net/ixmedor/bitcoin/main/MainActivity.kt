/*
 * Hosts the main screen: a bottom navigation bar swaps fragments in one container, and the
 * transaction screen is added on top of it when a market is picked. onCreate sets up the
 * navigation listener and the view model observers, and adds the header button for verified users.
 * onResume then picks the tab from a banner flag or from intent extras. The returnToMarkets flag
 * is shared state: onMarketSelected sets it, it lets showFragment replace a visible fragment, and
 * it makes back and the markets tab unwind the transaction screen. Back either hides the
 * transaction keyboard, refreshes an empty offers tab or runs the exit check with the view model.
 */
package net.ixmedor.bitcoin.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView

import javax.inject.Inject

import balance.BalanceFragment
import balance.CurrencySelectionListener

import app.markets2.MarketsEventListener
import app.markets2.MarketsFragment
import app.market.ui.CurrencyPair
import app.market.ui.EventObserver
import app.offers.ui.OffersBaseFragment
import app.offers.ui.OffersInteractor
import app.provider.CurrencyRegistry
import app.topic.TopicData
import app.viewmodel.ViewModelFactory

import dialog.demo.DemoDialog

import io.github.inflationx.viewpump.ViewPumpContextWrapper as AppContextWrapper

import main.MainViewModel
import main.RetryListener

import kotlinx.android.synthetic.main.activity_main.*

import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.account.settings.main.WebViewActivity
import net.ixmedor.bitcoin.account.settings.znd.ZndActivity
import net.ixmedor.bitcoin.balance.preview.BalancePreviewActivity
import net.ixmedor.bitcoin.stockExchange.transaction.AnimatedStockExchangeTransactionFragment
import net.ixmedor.bitcoin.stockExchange.transaction.StockExchangeTransactionFragment
import net.ixmedor.bitcoin.stockExchange.widget.TransactionKeyboard
import net.ixmedor.bitcoin.view.NoInternetConnectionOverlay
import net.ixmedor.bitcoin.view.badge.BadgeView

import notifications.NotificationTopicsDialog

import host.MainHost as MainNavigator

import user.panel.UserPanelFragment

class MainActivity : BaseTraderActivity(), MainNavigator, MarketsEventListener,
    UserPanelFragment.UserFragmentInteractionListener, CurrencySelectionListener, OffersInteractor,
    DemoDialog.Interactor {

    /**
     * Set when the transaction screen was added from markets; cleared by resetToMarkets and by
     * each replace in showFragment.
     */
    private var returnToMarkets = false
    /**
     * Assigned in setupViewModel during onCreate, so every method that reads it must run after
     * that.
     */
    private lateinit var viewModel: MainViewModel
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Kept so selectMarketsTab can detach this same listener and attach it again.
     */
    private var navigationListener: NavigationBarView.OnItemSelectedListener? = null
    private var notificationsDialog: NotificationTopicsDialog? = null
    private var badgeView: BadgeView? = null

    /**
     * The order of checks matters: an open keyboard is hidden first, then a transaction screen
     * opened from markets is popped, and only then does the exit check run.
     */
    override fun onBackPressed() {
        val f = supportFragmentManager.findFragmentById(R.id.main_fragment_container)
        when (f) {
            is StockExchangeTransactionFragment -> {
                val keyboard: TransactionKeyboard = transactionKeyboardView
                if (keyboard.isKeyboardVisible()) {
                    keyboard.hide()
                } else if (returnToMarkets) {
                    // Markets is selected silently before super pops the added transaction
                    // fragment, so the bar matches the fragment left underneath.
                    resetToMarkets()
                    super.onBackPressed()
                } else {
                    handleExitRequest()
                }
            }
            is OffersBaseFragment -> {
                // An empty offers tab is refreshed instead of leaving; a filled one goes through
                // the exit check.
                if (f.isCurrentTabEmpty()) f.refreshCurrentTab() else handleExitRequest()
            }
            else -> handleExitRequest()
        }
    }

    private fun resetToMarkets() {
        selectMarketsTab()
        returnToMarkets = false
    }

    override fun getContentView(): View {
        return maintenanceErrorOverlay
    }

    override fun getConnectionOverlay(): NoInternetConnectionOverlay {
        return noInternetConnectionOverlayView
    }

    override fun showMoreDialog() {
        DemoDialog(this, this, analyticsReporter).show()
    }

    /**
     * When isSyncing() is false, a toast is shown and the view model's window is started; a back
     * press while isSyncing() is true finishes this activity and those below it in the task.
     */
    private fun handleExitRequest() {
        if (viewModel.isSyncing()) {
            finishAffinity()
        } else {
            Toast.makeText(this, 2131954845, 1).show()
            viewModel.startSyncWindow()
        }
    }

    /**
     * Changes the selection with the listener removed, so handleNavigationItem does not run and no
     * new fragment is shown; nothing happens if markets is already selected.
     */
    private fun selectMarketsTab(){
        val currentItemId = bottomNavigationMenu.selectedItemId
        if (currentItemId != R.id.navigation_markets) {
            bottomNavigationMenu.setOnItemSelectedListener(null)
            bottomNavigationMenu.selectedItemId = R.id.navigation_markets
            bottomNavigationMenu.setOnItemSelectedListener(navigationListener)
        }
    }

    /**
     * Shows or hides the item's badge and sets its text; if the item has no view, the badge is
     * null and the call does nothing.
     */
    private fun setBadgeText(
        navigation: BottomNavigationView,
        menuItemId: Int,
        text: String?,
        visible: Boolean
    ) {
        val itemView = findOrCreateBadge(navigation, menuItemId)
        itemView?.let {
            it.visibility = if (visible) View.VISIBLE else View.GONE
            it.text = text
        }
    }

    /**
     * Inflates view_badge_new into the item view only when no menuItemBadge child exists yet, so
     * repeated calls reuse one badge; returns null when the bar has no view with menuItemId.
     */
    private fun findOrCreateBadge(navigation: BottomNavigationView, menuItemId: Int): TextView? {
        var badgeView: TextView? = null
        val menuItemContainer = navigation.findViewById<ViewGroup>(menuItemId)
        menuItemContainer?.let {
            badgeView = menuItemContainer.findViewById(R.id.menuItemBadge)
            if (badgeView == null) {
                LayoutInflater.from(it.context)
                    .inflate(R.layout.view_badge_new, menuItemContainer, true)
                badgeView = menuItemContainer.findViewById(R.id.menuItemBadge)
            }
        }
        return badgeView
    }

    /**
     * Only one source picks the tab on each resume, checked in this order: a pending banner, then
     * a forced tab extra, then a market pair extra, and otherwise the tab already selected is
     * shown again unless a transaction screen is on top.
     */
    private fun handleIntentTab() {
        // The banner flag is cleared first, so the account tab is forced only once.
        if (viewModel.canShowBanners()) {
            viewModel.disableBannerNavigation()
            val bannerTab = 4 // account
            val forcedTabId = resolveTabId(bannerTab)
            bottomNavigationMenu.selectedItemId = forcedTabId
        }
        else if (intent.hasExtra("should_force_tab")) {
            val forcedTab = intent.getIntExtra("should_force_tab", 0)
            val forcedTabId = resolveTabId(forcedTab)
            bottomNavigationMenu.selectedItemId = forcedTabId
            // Removing the extra keeps the next onResume from forcing the tab again.
            intent.removeExtra("should_force_tab")
        }
        else if (intent.hasExtra("market_pair")) {
            val pairCode = intent.getStringExtra("market_pair")
            // A missing or blank code still opens the transaction screen, only without selecting a
            // pair first.
            intent.removeExtra("market_pair")
            openMarketPair(
                if (pairCode.isNullOrBlank()) null
                else CurrencyRegistry.parsePair(pairCode)
            )
        }
        else {
            // Re-running the handler for the selected item shows its fragment again; showFragment
            // skips this when that fragment is already visible.
            val item = bottomNavigationMenu.menu
                .findItem(bottomNavigationMenu.selectedItemId)

            // Skipped while a transaction screen fills the container, so resuming does not replace
            // it.
            if (supportFragmentManager.findFragmentById(R.id.main_fragment_container) !is StockExchangeTransactionFragment) {
                handleNavigationItem(item)
            }
        }
    }


    /**
     * Maps intent tab numbers to menu ids; any other number, e.g. 0 or 2, returns the current
     * selection, so setting it again keeps the same tab.
     */
    private fun resolveTabId(tabIndex: Int): Int {
        return when (tabIndex) {
            1 -> R.id.navigation_markets
            3 -> R.id.navigation_offers
            4 -> R.id.navigation_account
            else -> bottomNavigationMenu.selectedItemId
        }
    }


    private fun setupBottomNavigation() {
        navigationListener = NavigationBarView.OnItemSelectedListener { item ->
            handleNavigationItem(item)
        }
        bottomNavigationMenu.setOnItemSelectedListener(navigationListener)
        // The znd item always gets a visible badge with the badge_new text.
        setBadgeText(bottomNavigationMenu, R.id.navigation_znd, getString(R.string.badge_new), true)
    }

    /**
     * Returns true for items that swap the content fragment, so the bar marks them selected; znd
     * opens a separate activity and returns false, leaving the selection unchanged.
     */
    private fun handleNavigationItem(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.navigation_markets -> {
                // While a transaction screen opened from markets is shown, tapping markets acts
                // like back instead of creating a new markets fragment.
                if (returnToMarkets) onBackPressed() else showFragment(MarketsFragment.newInstance())
                true
            }
            R.id.navigation_balance -> {
                showFragment(BalanceFragment.newInstance())
                true
            }
            R.id.navigation_offers -> {
                showFragment(OffersBaseFragment.newInstance())
                true
            }
            R.id.navigation_account -> {
                showFragment(UserPanelFragment.newInstance())
                true
            }
            R.id.navigation_znd -> {
                startActivity(Intent(this, ZndActivity::class.java))
                false
            }
            else -> false
        }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this, viewModelFactory).get(MainViewModel::class.java)

        viewModel.hasNotifications.observe(this) { hasNotifications ->
            setAccountBadgeVisible(hasNotifications)
        }

        // Only unverified users are shown the notification topics dialog.
        if (!isUserVerified) {
            viewModel.topics.observe(this, EventObserver { topics ->
                showNotificationsDialog(topics)
            })
        }

        // Each navigation event asks for notification permission, and the request is skipped below
        // API 33.
        viewModel.navigationEvent.observe(this) {
            requestNotificationPermission()
        }
    }

    private fun setAccountBadgeVisible(visible: Boolean) {
        // The account badge is toggled with empty text, and the badgeView field follows the same
        // visibility when it is set.
        setBadgeText(bottomNavigationMenu, R.id.navigation_account, "", visible)
        badgeView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showNotificationsDialog(topics: List<TopicData>) {
        // The dialog callback marks notifications as seen before it saves the new config.
        notificationsDialog = NotificationTopicsDialog(this, topics) { newConfig ->
            viewModel.markNotificationsSeen()
            viewModel.updateNotificationsConfig(newConfig)
        }
        notificationsDialog?.show()
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU).
     */
    private fun isPostNotificationSupported(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    private fun requestNotificationPermission() {
        if (!isPostNotificationSupported()) return
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            PERMISSION_NOTIFICATION_CODE
        )
    }

    override fun onOnline() {
        val contentFragment = supportFragmentManager.findFragmentById(R.id.main_fragment_container)
        // Only a content fragment that implements RetryListener is told to retry.
        if (contentFragment is RetryListener) {
            (contentFragment as RetryListener).onRetry()
        }
    }

    override fun onMarketSelected() {
        returnToMarkets = true
        showTransactionFragment()
    }

    private fun setupHeaderClick() {
        moreButton.visibility = View.VISIBLE
        moreButton.setOnClickListener {
            showMoreDialog()
        }
    }

    /**
     * True when no fragment has that tag, or it is not visible, or returnToMarkets is set. For
     * example, tapping balance while BalanceFragment is visible does nothing, but after
     * onMarketSelected it is replaced.
     */
    private fun canReplaceFragment(contentFragment: Fragment?): Boolean =
        !(contentFragment?.isVisible ?: false) || returnToMarkets

    /**
     * The tag is the class's canonical name, so the lookup finds an earlier instance of the same
     * class; each replace is added to the back stack.
     */
    private fun showFragment(fragment: Fragment) {
        hideTransactionKeyboard()
        val contentFragment =
            supportFragmentManager.findFragmentByTag(fragment.javaClass.canonicalName)
        if (canReplaceFragment(contentFragment)) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.main_fragment_container, fragment, fragment.javaClass.canonicalName)
                .addToBackStack(null)
                .commit()
            returnToMarkets = false
        }
    }

    private fun hideTransactionKeyboard() {
        transactionKeyboardView.hide()
    }

    private fun createTransactionFragment(withAnimation: Boolean): StockExchangeTransactionFragment {
        return if (isUserVerified) {
            AnimatedStockExchangeTransactionFragment.createWithAnimation(withAnimation)
        } else {
            StockExchangeTransactionFragment.newInstance(withAnimation)
        }
    }

    // Adds the transaction screen on top of the current one unless it is already shown
    private fun showTransactionFragment() {
        // Uses add rather than replace, so the markets fragment stays underneath and back pops to
        // it.
        val fragment = createTransactionFragment(true)
        if (supportFragmentManager.findFragmentById(R.id.main_fragment_container) is StockExchangeTransactionFragment) {
            return
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.main_fragment_container, fragment, fragment.javaClass.canonicalName)
            .addToBackStack(null)
            .commit()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Topics are refreshed only when the first result is granted; a denial or an empty result
        // array changes nothing.
        if (requestCode == PERMISSION_NOTIFICATION_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                viewModel.refreshTopics()
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_main)
        // Injection must come before setupViewModel, which reads viewModelFactory.
        navigator.injectMainActivity(this)

        // Runs before setupViewModel so navigationListener exists before any badge or tab change.
        setupBottomNavigation()
        setupViewModel()
        if (isUserVerified) {
            setupHeaderClick()
        }

        // Reports the permission state at creation; below API 33 this is always true.
        viewModel.onNotificationsEnabledChanged(hasNotificationPermission())
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so consumed intent extras and the banner flag must be cleared to
        // avoid repeating.
        handleIntentTab()
        viewModel.syncNotifications()
    }

    override fun onDestroy() {
        // Dismissing the dialog here keeps it from outliving the activity window.
        notificationsDialog?.dismiss()
        notificationsDialog = null
        badgeView = null
        super.onDestroy()
    }

    private fun hasNotificationPermission(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun onRefresh() {
        hideMessage()
    }

    override fun getTransactionKeyboard(): TransactionKeyboard = transactionKeyboardView

    override fun onSelectMarkets() {
        hideTransactionKeyboard()
        bottomNavigationMenu.selectedItemId = R.id.navigation_markets
    }

    override fun onCurrencySelected(currency: String) {
        BalancePreviewActivity.start(this, currency)
    }

    /**
     * Goes through showFragment (replace), unlike onMarketSelected's add, and always uses the
     * non-animated base fragment, whatever the verification state.
     */
    override fun openMarketPair(pair: CurrencyPair?) {
        pair?.let { viewModel.selectCurrencyPair(it) }
        val fragment = StockExchangeTransactionFragment.newInstance(false)
        showFragment(fragment)
    }

    override fun finishDemo() {
        viewModel.clearDemoSessionData()
        dismissDialog()
    }

    override fun openLink(url: String, withHeader: Boolean) {
        val intent = Intent(applicationContext, WebViewActivity::class.java)
        // WebViewActivity receives the URL and the header flag as the extras webViewKey and
        // withHeader.
        intent.putExtra("webViewKey", url)
        intent.putExtra("withHeader", withHeader)
        startActivity(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Applies a slide-out-bottom animation when the running activity receives a new intent.
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with ViewPump's wrapper before the activity uses it.
        val context: Context =
            AppContextWrapper.wrap(newBase)
        super.attachBaseContext(context)
    }

    companion object {
        /**
         * Request code that onRequestPermissionsResult matches to recognise the notification
         * request.
         */
        private const val PERMISSION_NOTIFICATION_CODE = 7
    }

}
