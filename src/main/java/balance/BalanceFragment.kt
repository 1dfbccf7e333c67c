package balance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import main.BaseFragment
import main.MainView
import main.MaintenanceViewModel
import wallet.Balance
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.view.IxmedorSearchView
import net.ixmedor.bitcoin.view.ToggleLayout
import app.resources2.ViewIds
import app.market.ui.Outcome

/**
 * Shows the balance list and total, and turns adapter events into sort changes and currency
 * selection.
 */
class BalanceFragment : BaseFragment(), BalanceAdapter.Interactor {

    private lateinit var activityInteractor: MainView
    private lateinit var balanceViewModel: BalanceViewModel
    private lateinit var balanceItemsAdapter: BalanceAdapter
    private var onSortListener: CurrencySelectionListener? = null


    override fun setupViews() {
        balanceViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(BalanceViewModel::class.java)
    }

    override fun setupListeners() {
        // Both states call refreshIfLoaded, so the message hides only once the second of the two
        // succeeds.
        balanceViewModel.balancesState.observe(this, ::handleBalancesState)
        balanceViewModel.totalState.observe(this, ::handleTotalState)
    }

    private fun handleBalancesState(outcome: Outcome<List<Balance>, Throwable>) {
        // The loader is shown for kind 3 before the success or failure branches below run.
        handleLoadingState(outcome.kind)
        when (outcome.kind) {
            // success
            1 -> {
                showBalances(outcome.value)
                refreshIfLoaded()
            }
            // failure
            2 -> {
                // On failure the splash is hidden so the screen does not stay blocked.
                mainView.hideSplash()
                balanceItemsAdapter.reset()
            }
        }
    }

    private fun handleTotalState(outcome: Outcome<String, Throwable>) {
        when (outcome.kind) {
            // success
            1 -> {
                setTotalText(outcome.value)
                refreshIfLoaded()
            }
            // failure
            2 -> {
                mainView.hideSplash()
                setTotalText("")
            }
        }
    }

    private fun refreshIfLoaded() {
        if (balanceViewModel.isLoaded()) {
            mainView.hideMessage()
        }
    }

    private fun showBalances(balances: List<Balance>?) {
        balances?.let {
            balanceItemsAdapter.showEntries(it, balanceViewModel.sortingMode)
        }
    }

    private fun setTotalText(text: String?) {
        requireView().findViewById<TextView>(ViewIds.totalBalanceText).text = text
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_balance, container, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement both MainView and CurrencySelectionListener; otherwise
        // attaching throws ClassCastException.
        attachActivityInteractor(context)
        attachListener(context)
    }

    private fun attachActivityInteractor(context: Context) {
        when (context) {
            is MainView -> activityInteractor = context
            else -> throw ClassCastException(
                "$context must implement ${MainView::class.java.simpleName}"
            )
        }
    }

    private fun attachListener(context: Context) {
        if (context is CurrencySelectionListener) {
            onSortListener = context
        } else {
            throw ClassCastException(
                "$context must implement ${CurrencySelectionListener::class.java.simpleName}"
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Loading is reset when stopping so that reopening does not keep a stale loading state.
        balanceViewModel.reset()
        balanceItemsAdapter.disposeSubscription()
    }

    override fun onResume() {
        super.onResume()
        // Loading goes through onMaintenanceEnded, which requests markets first and then balances.
        loadData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupRecyclerView()
        // Must run after setupRecyclerView, because it reads selectedPosition from the adapter
        // created there.
        setupToggleLayout()
        setupSearchView()
    }

    override fun loadData() {
        balanceViewModel.onMaintenanceEnded()
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(ViewIds.balancesRecyclerView).layoutManager =
            LinearLayoutManager(activity)
        // searchCurrency is read once here, so a later change of user id does not reach the
        // adapter.
        balanceItemsAdapter = BalanceAdapter(balanceViewModel.searchCurrency, this)
        requireView().findViewById<RecyclerView>(ViewIds.balancesRecyclerView).adapter = balanceItemsAdapter
    }

    private fun setupSearchView() {
        requireView().findViewById<IxmedorSearchView>(ViewIds.balanceSearchView)
            .setQuery(balanceViewModel.searchPhraseValue, true)
        requireView().findViewById<IxmedorSearchView>(ViewIds.balanceSearchView).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String) = false

            override fun onQueryTextChange(newText: String): Boolean {
                balanceViewModel.searchBalances(newText)
                // Each keystroke filters again in the view model.
                return true
            }
        })
    }

    private fun setupToggleLayout() {
        requireView().findViewById<ToggleLayout>(ViewIds.fundsModeToggle).activateAt(balanceItemsAdapter.selectedPosition)
        requireView().findViewById<ToggleLayout>(ViewIds.fundsModeToggle).setActiveListener { view ->
            clearSearchViewFocus()
            balanceItemsAdapter.selectedPosition = modeForViewId(view.id)
        }
    }

    // Available funds map to 1, locked funds to 2, anything else to 0
    private fun modeForViewId(viewId: Int): Int = when (viewId) {
        R.id.availableFundsMode -> 1
        R.id.lockedFundsMode -> 2
        else -> 0
    }

    private fun clearSearchViewFocus() {
        requireView().findViewById<IxmedorSearchView>(ViewIds.balanceSearchView).clearFocus()
    }

    override val mainView: MainView
        get() = activityInteractor

    override val maintenanceViewModel: MaintenanceViewModel
        get() = balanceViewModel

    override fun onSortingChanged(currency: String) {
        onSortListener?.onCurrencySelected(currency)
    }

    override fun onDepositClick() {
        // The deposit callback toggles amount sorting.
        balanceViewModel.toggleAmountSort()
    }

    override fun onWithdrawClick() {
        // The withdraw callback toggles currency-name sorting.
        balanceViewModel.toggleCurrencyNameSort()
    }

    private fun handleLoadingState(state: Int) {
        when (state) {
            // loading
            3 -> balanceItemsAdapter.showLoader()
        }
    }

    companion object {
        fun newInstance() = BalanceFragment().apply { arguments = Bundle() }
    }

}
