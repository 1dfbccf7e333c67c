/*
 * Shows a searchable currency list for picking either the first or the second currency of a pair,
 * with a view model doing the work. The pick mode travels from newInstance in the arguments
 * bundle. It is read lazily and handed to the view model before observing and starting. The view
 * model's list feeds the adapter, and its idle state makes the screen close itself after a short
 * delay. Search edits and the delayed dismiss are Rx subscriptions held in one
 * CompositeDisposable, which is cleared when the view is destroyed.
 */
package ralrenex

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings2.addOnScrollToStart
import app.settings2.ViewUtils
import passwordchange.BaseFragment
import com.jakewharton.rxbinding3.appcompat.queryTextChanges as a
import currency2.RalreNexAction
import currency2.RalreNexAction.PickFirstCurrency
import currency2.RalreNexAction.PickSecondCurrency
import io.reactivex.rxkotlin.addTo as a
import io.reactivex.rxkotlin.subscribeBy as i
import io.reactivex.rxkotlin.subscribeBy as j
import io.reactivex.Single
import kotlinx.android.synthetic.main.fragment_pick_currency.*
import net.ixmedor.bitcoin.R
import galvetor.CurrencyListAdapter as CurrenciesAdapter
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class RalreNexFragment : BaseFragment() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    private val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(RalreNexViewModel::class.java)
    }
    /**
     * The fragment must be built through newInstance, because the non-null assertion throws if the
     * argument is absent; the stored Parcelable is then cast to RalreNexAction.
     */
    private val pickMode by lazy {
        arguments?.getParcelable<Parcelable>(EXTRA_PICK_MARKET_CURRENCY_MODE)!! as RalreNexAction
    }
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override val optionId: Int = 2131951776

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so viewModelFactory is assigned before the lazy
        // viewModel can first be read.
        listener.navigator.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun clearNestedViews() = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_pick_currency, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The mode is set first because loading the list reads the view model's lateinit mode,
        // which throws if it is still unset.
        viewModel.setPickMode(pickMode)
        observeViewModel()
        viewModel.start()
    }

    override fun onDestroyView() {
        // clear rather than dispose keeps the same CompositeDisposable usable for new
        // subscriptions if the view is created again.
        disposables.clear()
        // After this point the currenciesAdapter getter throws, since it casts the adapter as
        // non-null.
        rv_currencies.adapter = null
        activity?.let { ViewUtils.hideKeyboard(it) }
        super.onDestroyView()
    }
    /**
     * Reads the adapter back from the RecyclerView, so it only works between setupRecyclerView and
     * onDestroyView.
     */
    private val currenciesAdapter: CurrenciesAdapter
        get() = rv_currencies.adapter as CurrenciesAdapter
    private fun createAdapter(): CurrenciesAdapter {
        // A tap goes to viewModel.selectItem, which marks the pick, publishes it, and then posts
        // the state that dismisses this screen.
        return CurrenciesAdapter(viewModel::selectItem)
    }

    override fun setupViews() {
        setupRecyclerView()
        setupSearch()
    }

    private fun dismiss() {
        activity?.let { ViewUtils.hideKeyboard(it) }
        parentFragmentManager.popBackStack()
    }

    private fun observeViewModel() {
        viewModel.currencies.observe(viewLifecycleOwner) { list ->
            currenciesAdapter.submitList(list)
        }

        viewModel.state.observe(viewLifecycleOwner) { state ->
            handleState(state)
        }
    }

    private fun handleState(state: RalreNexViewModel.ViewState) {
        when (state) {
            // IdleState is posted after a selection, so picking an item closes the picker after a
            // short delay.
            RalreNexViewModel.ViewState.IdleState -> scheduleDismiss(true)
        }
    }

    private fun setupRecyclerView() {
        rv_currencies.apply {
            adapter = createAdapter()
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // With no item animator, the list swaps that come with each search or selection redraw
            // without change animations.
            itemAnimator = null
            addOnScrollToStart { scrollToPosition(0) }
        }
    }

    private fun setupSearch() {
        // skipInitialValue drops the value emitted on subscribe, so only the user's edits reach
        // filterList.
        val querySource = ixmedorSearchView.a()
            .skipInitialValue()
            .map { it.toString() }

        // Each query string goes to filterList, and the subscription is added to disposables so it
        // ends with the view.
        querySource.i(
            onError = {},
            onNext = viewModel::filterList
        ).a(disposables)
    }

    private fun scheduleDismiss(withDelay: Boolean) {
        if (withDelay) {
            // Waits 100 ms on RxJava's default computation scheduler, then moves back to the main
            // thread before popping the back stack. Because the subscription is held in
            // disposables, a pending dismiss is dropped if the view is destroyed first.
            Single.just(Unit)
                .delay(100L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .j(
                    onSuccess = { dismiss() }
                ).a(disposables)
        } else {
            dismiss()
        }
    }

    companion object Factory {
        private const val EXTRA_PICK_MARKET_CURRENCY_MODE = "EXTRA_PICK_MARKET_CURRENCY_TYPE"

        fun newInstance(pickMarketCurrencyMode: RalreNexAction): RalreNexFragment = RalreNexFragment().apply {
            val bundle = Bundle().apply {
                // Either pick subtype is stored under the same key that pickMode reads back.
                when (pickMarketCurrencyMode) {
                    is PickFirstCurrency -> {
                        putParcelable(EXTRA_PICK_MARKET_CURRENCY_MODE, pickMarketCurrencyMode)
                    }
                    is PickSecondCurrency -> {
                        putParcelable(EXTRA_PICK_MARKET_CURRENCY_MODE, pickMarketCurrencyMode)
                    }
                }
            }
            arguments = bundle
        }
    }
}
