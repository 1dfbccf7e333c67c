/*
 * Runs the markets screen: a ViewPager of market lists tied to a TabLayout of currency tabs, a
 * fixed star overlay above the first tab, a collapsible currency list with a dimmer, a search box
 * and a view-mode toggle. MarketListViewModel holds the state. Its LiveData streams push tabs,
 * market maps, favorites, sort type, loading and error state into the pager adapter and views.
 * Page swipes, tab and currency picks, search text and toggle changes are written back to it. The
 * host context must implement MarketsEventListener, which is bound in onAttach and then receives
 * navigation, message and splash calls. Views are built in onViewCreated before observers are
 * bound, the tab scroll listener lives from onResume to onPause, and two Rx timers are disposed in
 * onPause.
 */
package app.markets2

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.transition.ChangeBounds
import android.transition.Transition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager
import app.balance.ui.ProgressDialog
import app.recycler.ListItem
import app.market.ui.Outcome
import app.market.ui.TickerItem
import app.market.tab.MarketTab
import app.alsafen.AlsaFenAdapter
import app.alsafen.SpinnerDividerDecoration
import app.resources2.ViewIds
import security.SubscriptionUtils
import app.settings2.DeviceUtils as ScreenUtils
import app.viewmodel.ViewModelFactory
import com.google.android.material.tabs.TabLayout
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import main.RetryListener
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.cantor.CantorActivity
import net.ixmedor.bitcoin.domain.model.cantor.CantorError
import net.ixmedor.bitcoin.domain.model.cantor.CantorNotAvailableError
import net.ixmedor.bitcoin.domain.model.cantor.InitialDataFetchError
import net.ixmedor.bitcoin.view.IxmedorSearchView
import net.ixmedor.bitcoin.view.ToggleLayout

class MarketsFragment : Fragment(), RetryListener {

    companion object {
        fun newInstance() = MarketsFragment()
    }

    /**
     * Must be filled by the navigator injection in onCreate before the ViewModelProviders lookup;
     * reading this lateinit earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    lateinit var viewModel: MarketListViewModel

    /**
     * Rebuilt in setupPager for each new view; bindObservers runs last in onViewCreated, so every
     * observer that touches the adapter finds it set.
     */
    private lateinit var adapter: MarketsPagerAdapter
    private lateinit var marketFragmentInteractor: MarketsEventListener
    /**
     * Assigned in setupCurrencyList during onViewCreated; onResume and selectPage read it, which
     * works only because onViewCreated always runs before either of them.
     */
    private lateinit var currencyRecyclerViewAdapter: AlsaFenAdapter
    /**
     * True while the currency list is expanded; onResume reapplies it to the dimmer visibility
     * through setCurrencyTabsVisible.
     */
    private var currencyTabsExpanded = false
    private var collapseTimer: Disposable? = null
    /**
     * Each ACTION_UP on the tab strip disposes the previous timer before starting a new one, so at
     * most one scroll reset is pending; both timers are disposed in onPause.
     */
    private var scrollResetTimer: Disposable? = null
    /**
     * Created on the first loading=true and reused after that; dismiss keeps the instance for the
     * next show.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Binds the host as MarketsEventListener before onCreate, which needs it for injection; a host
     * without that interface makes attachInteractor throw ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachInteractor(context)
    }

    /**
     * Order matters: injection fills viewModelFactory, and only then can the view model be
     * obtained, scoped to this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        marketFragmentInteractor.navigator.injectMarketsFragment(this)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MarketListViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = inflater.inflate(R.layout.fragment_markets, container, false)

    /**
     * Detaches the adapter so the pager no longer holds it once this view is torn down, and hides
     * any open loading dialog before the view goes away.
     */
    override fun onDestroyView() {
        val pager = requireView().findViewById<ViewPager>(ViewIds.marketsViewPager)
        pager.adapter = null
        dismissLoadingDialog()
        super.onDestroyView()
    }

    /**
     * Removes the same listener instance added in onResume, which is why scrollChangedListener is
     * a stored field. Disposing both timers stops delayed scroll or collapse callbacks from firing
     * while paused.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<TabLayout>(ViewIds.marketsTabLayout).viewTreeObserver.removeOnScrollChangedListener(
            scrollChangedListener,
        )
        SubscriptionUtils.dispose(collapseTimer)
        SubscriptionUtils.dispose(scrollResetTimer)
        viewModel.reset()
    }

    /**
     * Reapplies state that may have changed while paused: the default currency in the list and the
     * dimmer visibility from currencyTabsExpanded.
     */
    override fun onResume() {
        super.onResume()
        viewModel.onMaintenanceEnded()
        currencyRecyclerViewAdapter.setDefaultCurrency(viewModel.getCurrency())
        setCurrencyTabsVisible(currencyTabsExpanded)
        requireView().findViewById<TabLayout>(ViewIds.marketsTabLayout).viewTreeObserver.addOnScrollChangedListener(
            scrollChangedListener,
        )
    }

    /**
     * A retry from the host runs the same view-model step as resuming.
     */
    override fun onRetry() {
        viewModel.onMaintenanceEnded()
    }

    /**
     * setupPager and setupCurrencyList must run before bindObservers, because observer callbacks
     * write into both adapters as soon as LiveData has a value.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
        setupCurrencyList()
        setupTabListeners()
        setupSearch()

        view.findViewById<TextView>(ViewIds.cantorTextView).setOnClickListener {
            viewModel.checkUserAndFetch()
        }
        // Tapping the fixed star overlay selects tab 0; because setupTabs ties the TabLayout to
        // the pager, this also moves the pager to page 0.
        view.findViewById<ImageView>(ViewIds.fixedStar).setOnClickListener {
            view.findViewById<TabLayout>(ViewIds.marketsTabLayout)?.getTabAt(0)?.select()
        }
        bindObservers()
    }

    /**
     * Shows or hides the edge fades of the tab strip as it scrolls. The left fade is hidden near
     * the start, the right fade near the end, and both are shown otherwise.
     */
    private val scrollChangedListener: ViewTreeObserver.OnScrollChangedListener =
        ViewTreeObserver.OnScrollChangedListener {
            val tabLayout = requireView().findViewById<TabLayout>(ViewIds.marketsTabLayout)
            val scrollX = tabLayout.scrollX
            val selectedPosition = tabLayout.getSelectedTabPosition()
            // Example: with tab 1 selected and scrollX 4, the left fade is hidden. With the last
            // tab selected and a scroll limit of 520, any scrollX above 510 hides the right fade.
            // These checks run first, so the two fades are never hidden at the same time here.
            if ((selectedPosition <= 1) && scrollX < 10) {
                requireView().findViewById<View>(ViewIds.leftTabsFade).visibility = View.GONE
            } else if ((selectedPosition == adapter.lastPosition) &&
                scrollX > computeScrollLimit() - 10
            ) {
                requireView().findViewById<View>(ViewIds.rightTabsFade).visibility = View.GONE
            } else {
                requireView().findViewById<View>(ViewIds.leftTabsFade).visibility = View.VISIBLE
                requireView().findViewById<View>(ViewIds.rightTabsFade).visibility = View.VISIBLE
            }

            // Marks the star indicator selected only while tab 0 is selected, and makes it visible
            // on every scroll.
            val dividerView = requireView().findViewById<View>(ViewIds.fixedStarIndicator)
            dividerView.isSelected = selectedPosition == 0
            dividerView.visibility = View.VISIBLE
        }

    /**
     * Passed to the pager adapter in setupPager; every callback forwards to one view-model call.
     * The favourite toggle also clears search focus and tells the host a market was chosen.
     */
    private val marketListener =
        object : MarketsRecyclerView.MarketRecyclerViewInteractor {
            override fun onMarketClick(market: TickerItem) {
                viewModel.addFavorite(market)
            }

            override fun onMarketFavouriteToggle(market: TickerItem) {
                viewModel.dismissMarket(market)
                requireView().findViewById<IxmedorSearchView>(ViewIds.searchView).clearFocus()
                marketFragmentInteractor.onMarketSelected()
            }

            override fun onMarketDetails(market: TickerItem) {
                viewModel.updateMarket(market)
            }

            override fun onRefresh() {
                viewModel.onRateChangeSortClick()
            }

            override fun onLoadMore() {
                viewModel.onVolumeSortClick()
            }

            override fun onScrollEnd() {
                viewModel.onCurrencySortClick()
            }
        }

    /**
     * Safe cast plus elvis: a host that is not a MarketsEventListener fails at attach time with a
     * message naming the interface.
     */
    private fun attachInteractor(context: Context) {
        marketFragmentInteractor =
            context as? MarketsEventListener
                ?: throw ClassCastException("$context must implement " + MarketsEventListener::class.java.simpleName)
    }

    /**
     * Tabs and currency-list items feed the pager and the currency RecyclerView. After that, the
     * search text and view-mode toggle are seeded from the view model before login, navigation,
     * loading and error streams are observed.
     */
    private fun bindObservers() {
        viewModel.tabsLiveData.observe(
            viewLifecycleOwner,
        ) { tabs -> applyCurrencies(tabs) }

        viewModel.listItemsLiveData.observe(
            viewLifecycleOwner,
        ) { list -> showCurrencies(list) }

        bindViewModelState()

        // Passing false restores the saved phrase without submitting it.
        requireView().findViewById<IxmedorSearchView>(ViewIds.searchView).setQuery(viewModel.getSearchPhrase(), false)
        // MarketsViewMode.toViewId turns the stored mode into the toggle child id; the toggle
        // listener uses toModeCode for the reverse, so the two must stay inverse.
        requireView().findViewById<ToggleLayout>(ViewIds.viewModeToggle)
            .activateById(MarketsViewMode.toViewId(viewModel.getRefreshPeriod()))
        viewModel.loginState.observe(viewLifecycleOwner) { signed -> handleSignIn(signed) }
        viewModel.navigationEvent.observe(viewLifecycleOwner) { handleMarketEvent(it) }
        // Each loading value opens or closes the one shared ProgressDialog.
        viewModel.loadingState.observe(viewLifecycleOwner) { loading ->
            if (loading) showLoadingDialog() else dismissLoadingDialog()
        }
        viewModel.errorState.observe(viewLifecycleOwner) { handleError(it) }
    }

    /**
     * The toggle writes the chosen mode to the view model and the adapter. Favorites, market
     * results and sort type flow straight into the pager adapter.
     */
    private fun bindViewModelState() {
        requireView().findViewById<ToggleLayout>(ViewIds.viewModeToggle).setActiveListener { view ->
            requireView().findViewById<IxmedorSearchView>(ViewIds.searchView).clearFocus()
            onCurrencyTabSelected(
                MarketsViewMode.toModeCode(view.id),
            )
        }
        viewModel.favoritesLiveData.observe(
            viewLifecycleOwner,
        ) { list -> adapter.setFirstTabMarkets(list) }

        viewModel.marketsResult.observe(
            viewLifecycleOwner,
        ) { result -> handleMarketsResult(result) }

        viewModel.sortTypeValue.observe(
            viewLifecycleOwner,
        ) { sort -> filterAdapter(sort) }
    }

    /**
     * The sort type, grid flag and header setting are read once here. Later sort changes reach the
     * adapter through setSortingType, and mode changes through setMarketsViewMode.
     */
    private fun setupPager() {
        adapter = MarketsPagerAdapter(
            context = requireContext(),
            marketRecyclerViewInteractor = marketListener,
            sortingType = viewModel.getSortTypeOrDefault(),
            useGrid = viewModel.isTradingEnabled(),
            showHeaders = viewModel.getRateChangePeriod(),
        )
        requireView().findViewById<ViewPager>(ViewIds.marketsViewPager).adapter = adapter
        setupPageListener()
    }

    /**
     * The pager needs its new tabs before setupTabs links it to the TabLayout, sets the star icon
     * and restores the selected position.
     */
    private fun applyCurrencies(currencies: List<MarketTab>) {
        adapter.setTabs(currencies)
        setupTabs()
    }

    /**
     * Stores the mode in the view model and applies it to the pager adapter at once.
     */
    private fun onCurrencyTabSelected(mode: Int) {
        viewModel.setRefreshPeriod(mode)
        adapter.setMarketsViewMode(mode)
    }

    /**
     * Submit returns false, so SearchView keeps its own handling. Every text change, including
     * clearing to an empty string, is sent to the view model and marked handled.
     */
    private fun setupSearch() {
        requireView().findViewById<IxmedorSearchView>(ViewIds.searchView)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String) = false

                override fun onQueryTextChange(newText: String): Boolean {
                    viewModel.setSearchPhrase(newText)
                    return true
                }
            })
    }

    /**
     * The observed sort value is handed to the adapter unchanged.
     */
    private fun filterAdapter(query: String) {
        adapter.setSortingType(query)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTabListeners() {
        val tabLayout = requireView().findViewById<TabLayout>(ViewIds.marketsTabLayout)
        // Once the finger lifts from the tab strip, the strip scrolls back to the selected tab
        // after 3 s unless another lift restarts the timer.
        tabLayout.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    SubscriptionUtils.dispose(scrollResetTimer)
                    scrollResetTimer =
                        Completable
                            .timer(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                            .subscribe { scrollToSelectedTab() }
                }
            }
            // Returning false leaves the touch unconsumed, so the TabLayout still scrolls and
            // selects tabs.
            false
        }
        // Selecting tab 0 highlights the fixed star and its indicator. Any other tab clears both
        // and makes the indicator invisible while still keeping its space.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    if (tab.position == 0) {
                        requireView().findViewById<ImageView>(ViewIds.fixedStar).isSelected = true
                        val dividerView = requireView().findViewById<View>(ViewIds.fixedStarIndicator)
                        dividerView.visibility = View.VISIBLE
                        dividerView.isSelected = true
                    } else {
                        requireView().findViewById<ImageView>(ViewIds.fixedStar).isSelected = false
                        val dividerView = requireView().findViewById<View>(ViewIds.fixedStarIndicator)
                        dividerView.isSelected = false
                        dividerView.visibility = View.INVISIBLE
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * setupWithViewPager rebuilds the tabs from the pager adapter, so the star icon, position
     * restore and fixed star sizing must come after it.
     */
    private fun setupTabs() {
        requireView().findViewById<TabLayout>(ViewIds.marketsTabLayout)
            .setupWithViewPager(requireView().findViewById<ViewPager>(ViewIds.marketsViewPager))
        setupStarTab()
        restoreTabPosition()
        setupFixedStar()
    }

    /**
     * Only onPageSelected is used; each page change goes through selectPage to keep the view model
     * and currency list in step.
     */
    private fun setupPageListener() {
        requireView().findViewById<ViewPager>(ViewIds.marketsViewPager).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    selectPage(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            },
        )
    }

    /**
     * An empty list leaves the toggle icon, container and items unchanged; a non-empty one shows
     * them and marks the view model's selected tab.
     */
    private fun showCurrencies(currencies: List<ListItem>) {
        if (currencies.isNotEmpty()) {
            requireView().findViewById<ImageView>(ViewIds.currencyRecyclerViewToggleIcon).visibility = View.VISIBLE
            requireView().findViewById<View>(ViewIds.currencyToggleContainer).visibility = View.VISIBLE
            currencyRecyclerViewAdapter.setItems(currencies, viewModel.getSelectedTab())
        }
    }

    /**
     * Dispatches on the numeric kind: 1 shows the map if a value is present, 2 clears to the empty
     * state, and 3 goes to handleEmptyResult. Any other kind is ignored.
     */
    private fun handleMarketsResult(result: Outcome<Map<MarketTab, List<TickerItem>>, Throwable>) {
        when (result.kind) {
            1 -> {
                result.value()?.let { markets -> showMarkets(markets) }
            }
            2 -> {
                showEmptyState()
            }
            3 -> {
                handleEmptyResult(result)
            }
        }
    }

    /**
     * When tabs already exist, the current lists are just refreshed. With no tabs, a non-empty map
     * returns early, while a null value or an empty map shows the progress bar.
     */
    private fun handleEmptyResult(result: Outcome<Map<MarketTab, List<TickerItem>>, Throwable>) {
        if (!adapter.isTabsEmpty) {
            adapter.refreshAll()
        } else {
            result.value()?.let { markets ->
                if (markets.isNotEmpty()) {
                    return
                }
            }
            requireView().findViewById<ProgressBar>(ViewIds.marketsProgressBar).visibility = View.VISIBLE
        }
    }

    /**
     * Hides the spinner and any host message, then hands the adapter a mutable copy of the map.
     */
    private fun showMarkets(markets: Map<MarketTab, List<TickerItem>>) {
        requireView().findViewById<ProgressBar>(ViewIds.marketsProgressBar).visibility = View.GONE
        marketFragmentInteractor.hideMessage()
        adapter.setMarketsPerTab(markets.toMutableMap())
        requireView().findViewById<ImageView>(ViewIds.currencyRecyclerViewToggleIcon).visibility = View.VISIBLE
    }

    /**
     * Hides the spinner and the host splash, empties the pager lists and hides the currency toggle
     * icon.
     */
    private fun showEmptyState() {
        requireView().findViewById<ProgressBar>(ViewIds.marketsProgressBar).visibility = View.GONE
        marketFragmentInteractor.hideSplash()
        adapter.clearMarkets()
        requireView().findViewById<ImageView>(ViewIds.currencyRecyclerViewToggleIcon).visibility = View.GONE
    }

    private fun showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog =
                ProgressDialog(requireContext()).apply {
                    show()
                }
        } else {
            progressDialog!!.show()
        }
    }

    private fun dismissLoadingDialog() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * Tab 0 is the favorites star tab; nothing happens when there are no tabs yet.
     */
    private fun setupStarTab() {
        val tabLayout = requireView().findViewById<TabLayout>(ViewIds.marketsTabLayout)
        if (tabLayout.tabCount > 0) {
            val tabStar = tabLayout.getTabAt(0)
            tabStar?.let {
                it.setIcon(R.drawable.ic_markets_star_tab)
                it.customView?.setOnClickListener { v -> onStarTabClicked(v) }
            }
        }
    }

    private fun onStarTabClicked(v: View) {}

    /**
     * The early return matters because computeTabWidth divides by the tab count, which would throw
     * for zero tabs. The star, its indicator and the toggle icon get the same width so the overlay
     * lines up with tab 0.
     */
    private fun setupFixedStar() {
        if (requireView().findViewById<TabLayout>(ViewIds.marketsTabLayout).tabCount == 0) return
        val tabWidth = computeTabWidth()
        val starIcon = requireView().findViewById<ImageView>(ViewIds.fixedStar)
        showStarView(starIcon, tabWidth)
        val starDivider = requireView().findViewById<View>(ViewIds.fixedStarIndicator)
        showStarView(starDivider, tabWidth)
        val scrollIcon = requireView().findViewById<ImageView>(ViewIds.currencyRecyclerViewToggleIcon)
        setViewWidth(scrollIcon, tabWidth)
        requireView().findViewById<View>(ViewIds.fixedStarContainer).visibility = View.VISIBLE
    }

    /**
     * Sets the pager page first. The tab scroll is posted 50 ms later on the current thread's
     * looper, so it runs after the TabLayout has had a chance to lay out the new tabs.
     */
    private fun restoreTabPosition() {
        val tabLayout = requireView().findViewById<ViewPager>(ViewIds.marketsViewPager)
        tabLayout.currentItem = viewModel.getSelectedTabIndex()
        Handler().postDelayed({ scrollToSelectedTab() }, 50L)
    }

    private fun showStarView(starView: View, tabWidth: Int) {
        setViewWidth(starView, tabWidth)
        starView.visibility = View.VISIBLE
    }

    /**
     * Page 0 hides only the left fade and the last page hides only the right one; middle pages
     * show both.
     */
    private fun updatePagerControls(position: Int) {
        if (position == 0) {
            requireView().findViewById<View>(ViewIds.leftTabsFade).visibility = View.GONE
        } else if (position == adapter.lastPosition) {
            requireView().findViewById<View>(ViewIds.rightTabsFade).visibility = View.GONE
        } else {
            requireView().findViewById<View>(ViewIds.rightTabsFade).visibility = View.VISIBLE
            requireView().findViewById<View>(ViewIds.leftTabsFade).visibility = View.VISIBLE
        }
    }

    private fun setupCurrencyList() {
        currencyRecyclerViewAdapter = AlsaFenAdapter(
            defaultCurrency = viewModel.getCurrency(),
            onItemSelected = { tab -> onCurrencyClicked(tab) },
        )

        // Change animations are turned off so rebinding an item for a new selection does not
        // cross-fade. The cast requires the RecyclerView's animator to be a SimpleItemAnimator.
        val currencyRecyclerView = requireView().findViewById<RecyclerView>(ViewIds.currencyRecyclerView)
        currencyRecyclerView.layoutManager = LinearLayoutManager(activity)
        currencyRecyclerView.adapter = currencyRecyclerViewAdapter

        (currencyRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        currencyRecyclerView.addItemDecoration(
            SpinnerDividerDecoration(
                requireContext(),
                R.drawable.currency_tab_line_divider,
            ),
        )
        requireView().findViewById<ImageView>(ViewIds.currencyRecyclerViewToggleIcon).setOnClickListener { toggleCurrencyTabs() }
    }

    /**
     * Updates the view model, moves the pager to the matching index and drops search focus. The
     * list then collapses after a 300 ms delay.
     */
    private fun selectCurrency(currency: MarketTab) {
        viewModel.selectTab(currency)
        requireView().findViewById<ViewPager>(ViewIds.marketsViewPager).currentItem = viewModel.getSelectedTabIndex()
        requireView().findViewById<IxmedorSearchView>(ViewIds.searchView).clearFocus()
        collapseTimer = Completable
            .timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe { collapseCurrencyTabs() }
    }

    // May run after the view is gone (delayed), so a missing view is skipped.
    private fun scrollToSelectedTab() {
        view?.findViewById<TabLayout>(ViewIds.marketsTabLayout)
            ?.getTabAt(viewModel.getSelectedTabIndex())?.select()
    }

    /**
     * The toggle icon's activated state mirrors currencyTabsExpanded after each toggle.
     */
    private fun toggleCurrencyTabs() {
        if (currencyTabsExpanded) {
            collapseCurrencyTabs()
            requireView().findViewById<ImageView>(ViewIds.currencyRecyclerViewToggleIcon).isActivated = false
        } else {
            expandCurrencyTabs()
            requireView().findViewById<ImageView>(ViewIds.currencyRecyclerViewToggleIcon).isActivated = true
        }
    }

    private fun onCurrencyClicked(currency: MarketTab) {
        selectCurrency(currency)
    }

    /**
     * Clones the current constraints and re-anchors currencyTabsRecyclerView against clTabsParent.
     * collapseCurrencyTabs applies the mirror-image change.
     */
    private fun expandCurrencyTabs() {
        val constraintSet = ConstraintSet()
        val mainLayout = requireView().findViewById<ConstraintLayout>(ViewIds.marketsRootLayout)
        constraintSet.clone(mainLayout)
        constraintSet.clear(R.id.currencyTabsRecyclerView, 4)
        constraintSet.connect(
            R.id.currencyTabsRecyclerView,
            3,
            R.id.clTabsParent,
            4,
        )
        // beginDelayedTransition must be called before applyTo so the constraint change animates
        // with boundsTransition over 300 ms.
        TransitionManager.beginDelayedTransition(mainLayout, boundsTransition)
        constraintSet.applyTo(mainLayout)
        currencyTabsExpanded = true
        val dimmer = requireView().findViewById<View>(ViewIds.currencyTabsDimmer)
        // The dimmer starts fully transparent and fades to 0.7 over 300 ms. While expanded,
        // tapping it toggles the list closed.
        dimmer.alpha = 0.0f
        setCurrencyTabsVisible(currencyTabsExpanded)
        dimmer.animate().setDuration(300L).alpha(0.7f)
        dimmer.setOnClickListener { v -> toggleCurrencyTabs() }
    }

    /**
     * Reverses expandCurrencyTabs, keeps the toggle icon visible, fades the dimmer from 0.7 to 0,
     * and removes its click listener so the dimmer no longer toggles.
     */
    private fun collapseCurrencyTabs() {
        val constraintSet = ConstraintSet()
        val mainLayout = requireView().findViewById<ConstraintLayout>(ViewIds.marketsRootLayout)
        constraintSet.clone(mainLayout)
        constraintSet.clear(R.id.currencyTabsRecyclerView, 3)
        constraintSet.connect(
            R.id.currencyTabsRecyclerView,
            4,
            R.id.clTabsParent,
            4,
        )
        TransitionManager.beginDelayedTransition(mainLayout, boundsTransition)
        constraintSet.applyTo(mainLayout)
        currencyTabsExpanded = false
        requireView().findViewById<ImageView>(ViewIds.currencyRecyclerViewToggleIcon).visibility = View.VISIBLE
        val dimmer: View = requireView().findViewById<View>(ViewIds.currencyTabsDimmer)
        dimmer.alpha = 0.7f
        dimmer.animate().setDuration(300L).alpha(0.0f)
        setCurrencyTabsVisible(currencyTabsExpanded)
        dimmer.setOnClickListener(null)
    }

    /**
     * Only the dimmer's visibility follows the flag; the list position itself is set by the
     * constraint changes.
     */
    private fun setCurrencyTabsVisible(expanded: Boolean) {
        requireView().findViewById<View>(ViewIds.currencyTabsDimmer).visibility =
            if (expanded) View.VISIBLE else View.GONE
    }

    /**
     * Uses the tab strip (child 0 of the TabLayout). Example: a 600 px strip with 5 tabs averages
     * 120; if the first tab's minimum width is 150, 150 is returned. The larger value always wins.
     */
    private fun computeTabWidth(): Int {
        val tabLayout = requireView().findViewById<TabLayout>(ViewIds.marketsTabLayout)
        val tabsWidth = tabLayout.getChildAt(0).measuredWidth
        val averageTabWidth = tabsWidth / (tabLayout.getChildAt(0) as LinearLayout).childCount
        val buttonTabWidth =
            (tabLayout.getChildAt(0) as LinearLayout).getChildAt(0).minimumWidth
        return if (buttonTabWidth > averageTabWidth) buttonTabWidth else averageTabWidth
    }

    /**
     * Scroll distance at which the strip reaches its end: strip width plus toggle icon width minus
     * screen width. Example: 1500 + 100 - 1080 = 520.
     */
    private fun computeScrollLimit(): Int {
        return requireView().findViewById<TabLayout>(ViewIds.marketsTabLayout).getChildAt(0).measuredWidth +
            requireView().findViewById<ImageView>(ViewIds.currencyRecyclerViewToggleIcon).width - ScreenUtils.getScreenWidth()
    }

    /**
     * A signed-in user gets showMaintenance from the host; otherwise the host shows its banner.
     */
    private fun handleSignIn(userLoggedIn: Boolean) {
        if (userLoggedIn) {
            marketFragmentInteractor.showMaintenance()
        } else {
            marketFragmentInteractor.showBanner()
        }
    }

    /**
     * The two Cantor error objects map to fixed ids passed to the host. Any other CantorError, any
     * other throwable and null all only hide the splash.
     */
    private fun handleError(throwable: Throwable?) {
        when (throwable) {
            is CantorError -> {
                when (throwable) {
                    CantorNotAvailableError ->
                        marketFragmentInteractor.selectPage(
                            2131951726,
                        )
                    InitialDataFetchError ->
                        marketFragmentInteractor.showTab(
                            2131951725,
                        )
                    else -> marketFragmentInteractor.hideSplash()
                }
            }
            else -> marketFragmentInteractor.hideSplash()
        }
    }

    /**
     * An EmptyTab event sends the host a fixed page id; a ContentTab event opens CantorActivity on
     * top of the current activity.
     */
    private fun handleMarketEvent(event: MarketTabType) {
        when (event) {
            MarketTabType.EmptyTab -> {
                marketFragmentInteractor.selectPage(2131952122)
            }
            MarketTabType.ContentTab -> {
                requireActivity().startActivity(CantorActivity.newIntent(requireContext()))
            }
        }
    }

    /**
     * Called on every pager page change. It stores the index, highlights the matching currency if
     * the view model resolves one, drops search focus and updates the edge fades.
     */
    private fun selectPage(position: Int) {
        viewModel.selectTabAt(position)
        val market = viewModel.getSelectedTab()
        if (market != null) {
            currencyRecyclerViewAdapter.selectTab(market)
        }
        requireView().findViewById<IxmedorSearchView>(ViewIds.searchView).clearFocus()
        updatePagerControls(position)
    }

    /**
     * Casts to ConstraintLayout.LayoutParams, so it only works for direct children of a
     * ConstraintLayout.
     */
    private fun setViewWidth(view: View, width: Int) {
        (view.layoutParams as ConstraintLayout.LayoutParams).width = width
    }

    /**
     * Built on first use and shared by expand and collapse, so both animate with the same 300 ms
     * accelerate-decelerate bounds change.
     */
    private val boundsTransition: Transition by lazy {
        val changeBounds = ChangeBounds()
        changeBounds.interpolator = AccelerateDecelerateInterpolator()
        changeBounds.duration = 300
        changeBounds
    }
}
