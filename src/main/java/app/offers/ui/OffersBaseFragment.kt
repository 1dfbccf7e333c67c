/*
 * Hosts a tabbed ViewPager for the user's offers, stop offers and transactions. Each of these
 * three is fed by its own view model through LiveData. onAttach binds the host activity as both
 * MainView and OffersInteractor. setupViews fetches the view models, and they must exist before
 * onViewCreated builds the pager adapter from them. Observers turn each Outcome kind into calls on
 * the adapter and on MainView. onResume starts loading, onPause resets all three view models, and
 * view lookups go through a cache that is emptied when the view is destroyed.
 */
package app.offers.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.display.OffersViewModel
import app.display.OffersViewModel.SortOrder
import app.market.ui.Outcome
import app.offers.ui2.OffersHeaderView.OffersHeaderSortType
import app.offers.ui2.StopOffersHeaderView.StopOffersHeaderSortType
import app.recycler.ListItem
import app.resources2.ViewIds
import com.google.android.material.tabs.TabLayout
import main.BaseFragment
import main.MainView
import main.MaintenanceViewModel
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.offers.DeleteOffersError
import offers.stop.StopOffersViewModel
import offers.stop.StopOffersViewModel.RateSort
import transactions.TransactionHistoryPresenter

class OffersBaseFragment : BaseFragment(), OffersPagerAdapter.Listener {
	/**
	 * Assigned in onAttach, so any use before attach throws because the property is still
	 * uninitialized.
	 */
	private lateinit var _baseActivityInteractor: MainView
	private lateinit var offerFragmentInteractor: OffersInteractor
	/**
	 * Created in setupViewPager during onViewCreated, and every observer handler writes through
	 * it.
	 */
	private lateinit var offersTabAdapter: OffersPagerAdapter
	/**
	 * Keyed by view id, and it only holds views from the current hierarchy until clearViewCache
	 * runs.
	 */
	private val viewCache = mutableMapOf<Int, View>()
	override val maintenanceViewModel: MaintenanceViewModel get() = offerViewModel
	override val mainView: MainView get() = _baseActivityInteractor

	override lateinit var offerViewModel: OffersViewModel

	override lateinit var stopOffersViewModel: StopOffersViewModel
	override lateinit var transactionViewModel: TransactionHistoryPresenter

	override fun setupViews() {
		// Each provider is scoped to this fragment, so repeated calls return the same view model
		// instances while the fragment lives.
		offerViewModel = ViewModelProvider(this, viewModelFactory).get(OffersViewModel::class.java)
		transactionViewModel = ViewModelProvider(this, viewModelFactory).get(TransactionHistoryPresenter::class.java)
		stopOffersViewModel = ViewModelProvider(this, viewModelFactory).get(StopOffersViewModel::class.java)

	}

	override fun setupListeners() {
		offerViewModel.offers.observe(this) { handleOffersState(it) }
		// Both count streams share handleOffersCount, so a count from either view model updates
		// the same badge and clears the current page's selection.
		offerViewModel.messagesOrNull.observe(this) { handleOffersCount(it) }
		offerViewModel.sortOrder.observe(this) { applyRateSort(it) }

		transactionViewModel.result.observe(this) { handleTransactionsState(it) }
		stopOffersViewModel.offersResult.observe(this) { handleOffersUpdate(it) }
		stopOffersViewModel.messageResultLiveData.observe(this) { handleOffersCount(it) }
		stopOffersViewModel.sortOrderLiveData.observe(this) { applyStopRateSort(it) }

	}

	// Looks views up once and keeps them until the view hierarchy is destroyed.
	fun findViewCached(id: Int): View? {
		val cache = viewCache
		var view = cache[id]
		if (view == null) {
			// With no view yet, or after it is gone, the lookup returns null and caches nothing.
			val root = this.view ?: return null
			view = root.findViewById(id)
			// Only found views are cached, so an id missing from the layout is searched again on
			// every call.
			if (view != null) {
				cache[id] = view
			}
		}
		return view
	}

	private fun bindBaseActivity(context: Context) {
		// The host activity must implement MainView, otherwise attaching fails at once with
		// ClassCastException.
		if (context is MainView) {
			_baseActivityInteractor = context
		} else {
			throw ClassCastException("$context must implement ${MainView::class.java.simpleName}")
		}
	}

	private fun bindOffersInteractor(context: Context) {
		if (context is OffersInteractor) {
			offerFragmentInteractor = context
		} else {
			throw ClassCastException("$context must implement ${OffersInteractor::class.java.simpleName}")
		}
	}

	private fun handleOffersState(outcome: Outcome<out List<ListItem>, Throwable>) {
		// Kind 1 shows the loaded list, 2 the loading state, 3 the empty state, and any other kind
		// is ignored.
		when (outcome.kind) {
			1 -> showOffersLoaded(outcome)
			2 -> showLoadingState()
			3 -> showEmptyState()
		}
	}

	private fun handleOffersCount(outcome: Outcome<Int, Throwable>) {
		when (outcome.kind) {
			// A null count is ignored, and a detached fragment (null context) skips the badge and
			// the selection reset.
			1 -> outcome.value?.let {
				if (context != null) {
					showCount(it)
					offersTabAdapter.clearSelection((findViewCached(ViewIds.offersPager) as ViewPager).currentItem)
				}
			}
			2 -> showDeleteError(outcome)
		}
	}

	private fun showDeleteError(outcome: Outcome<Int, Throwable>) {
		// A DeleteOffersError gets its own message, and every other error falls back to the
		// generic one.
		if (outcome.error is DeleteOffersError) {
			showError(R.string.offers__cannot_delete_offers_error)
		} else {
			showError(R.string.general__something_went_wrong_error)
		}
	}

	private fun showLoadingState() {
		setLoading(true)
		offersTabAdapter.showMyOffers()
	}

	private fun showOffersLoaded(outcome: Outcome<out List<ListItem>, Throwable>) {
		updateOffers(outcome.value)
		setLoading(false)
	}

	private fun showEmptyState() {
		offersTabAdapter.hideMyOffers()
	}

	private fun showRefreshing() {
		setLoading(true)
		offersTabAdapter.showStopOffers()
	}

	private fun hideRefreshing() {
		setLoading(false)
		offersTabAdapter.hideStopOffers()
	}

	private fun showTabOffers(list: List<ListItem>?) {
		setLoading(false)
		// A null list only ends loading and leaves the stop offers already in the adapter
		// unchanged.
		list?.let { offersTabAdapter.setStopOffers(it) }
	}

	private fun handleOffersUpdate(outcome: Outcome<List<ListItem>, Throwable>) {
		when (outcome.kind) {
			1 -> showTabOffers(outcome.value)
			2 -> showRefreshing()
			3 -> hideRefreshing()
		}
	}

	private fun handleTransactionsState(outcome: Outcome<List<ListItem>, Throwable>) {
		// Kinds 1 and 2 both reload the adapter, and only kind 1 also hides the message and
		// submits the list.
		when (outcome.kind) {
			1 -> {
				offersTabAdapter.reload()
				notifyOffersLoaded(outcome)
			}
			2 -> {
				_baseActivityInteractor.hideSplash()
				offersTabAdapter.reload()
			}
			3 -> offersTabAdapter.resetMyOffers()
		}
	}

	private fun notifyOffersLoaded(outcome: Outcome<List<ListItem>, Throwable>) {
		_baseActivityInteractor.hideMessage()
		outcome.value?.let { submitOffers(it) }
	}

	private fun submitOffers(list: List<ListItem>) {
		// toMutableList hands the adapter a new list, so later changes on either side do not touch
		// the other.
		offersTabAdapter.setMyOffers(list.toMutableList())
	}

	private fun applyRateSort(order: SortOrder) {
		// The when is exhaustive over both constants, so adding a SortOrder value stops
		// compilation until it is mapped here.
		val sortType = when (order) {
			SortOrder.RATE_ASCENDING -> OffersHeaderSortType.RATE_ASCENDING
			SortOrder.RATE_DESCENDING -> OffersHeaderSortType.RATE_DESCENDING
		}
		offersTabAdapter.setMyOffersSortType(sortType)
	}

	private fun updateOffers(list: List<ListItem>?) {
		offersTabAdapter.showMyOffersList(list)
	}


	private fun applyStopRateSort(order: RateSort) {
		val sortType = when (order) {
			RateSort.RATE_ASCENDING -> StopOffersHeaderSortType.RATE_ASCENDING
			RateSort.RATE_DESCENDING -> StopOffersHeaderSortType.RATE_DESCENDING
		}
		offersTabAdapter.setStopOffersSortType(sortType)
	}

	private fun setupViewPager() {
		val context = requireContext()
		// The sort toggles are passed as bound method references, so the adapter's headers call
		// straight into each view model.
		offersTabAdapter = OffersPagerAdapter(
			context,
			this,
			offerFragmentInteractor,
			offerViewModel::toggleSortOrder,
			stopOffersViewModel::toggleSortOrder
		)
		// Items the view model already holds are shown at once, and a null or empty list is
		// skipped.
		offerViewModel.offerItems?.takeIf { it.isNotEmpty() }?.let {
			offersTabAdapter.showMyOffersList(offerViewModel.offerItems)
		}
		(findViewCached(ViewIds.offersPager) as ViewPager).adapter = offersTabAdapter
		(findViewCached(ViewIds.offersTabs) as TabLayout).setupWithViewPager(
			findViewCached(ViewIds.offersPager) as ViewPager
		)
	}

	private fun setLoading(loading: Boolean) {
		// true hides the splash and false hides the message, so both states act only on the main
		// view.
		if (loading) {
			mainView.hideSplash()
		} else {
			mainView.hideMessage()
		}
	}

	private fun showError(resId: Int) {
		mainView.showTab(resId)
	}

	private fun showCount(count: Int) {
		mainView.showBadge(count)
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		bindBaseActivity(context)
		bindOffersInteractor(context)
	}

	fun isCurrentTabEmpty(): Boolean {
		// Returns whether the adapter reports edit mode active on the page currently shown.
		return offersTabAdapter.isEditModeActive(
			(findViewCached(ViewIds.offersPager) as ViewPager).currentItem
		)
	}

	fun refreshCurrentTab() {
		offersTabAdapter.clearSelection((findViewCached(ViewIds.offersPager) as ViewPager).currentItem)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(
			R.layout.fragment_offers_base_fragment,
			container,
			false
		)
	}

	override fun onDestroyView() {
		(findViewCached(ViewIds.offersPager) as ViewPager).adapter = null
		super.onDestroyView()
		clearViewCache()
	}

	override fun onPause() {
		// Resetting here and calling loadData in onResume makes each return to the screen request
		// data again.
		super.onPause()
		transactionViewModel.reset()
		offerViewModel.reset()
		stopOffersViewModel.reset()
	}

	override fun onResume() {
		super.onResume()
		loadData()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupViewPager()
	}

	override fun loadData() {
		offerViewModel.onMaintenanceEnded()
		transactionViewModel.onMaintenanceEnded()
		stopOffersViewModel.onMaintenanceEnded()
	}

	override fun clearViewCache() {
		viewCache.clear()
	}

	companion object {
		fun newInstance(): OffersBaseFragment = OffersBaseFragment()
	}
}
