/*
 * Displays the outcome of an exchange. The navigation argument's view data is handed to
 * CantorViewModel in setupViews, and the view model's result stream feeds renderResult, which
 * picks the image, texts and button states for each data type. Navigation events from the view
 * model close the screen on CloseNavigation. Whichever state is shown, the primary button calls
 * the view model's refresh and the secondary button its close action.
 */
package net.ixmedor.bitcoin.cantor.result

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import ui.base.BaseFragment
import exchange.CantorResultArgs
import app.cantor.viewmodel.CantorViewModel
import app.cantor.viewmodel.CloseNavigation
import app.navigation.NavigationEvent
import kotlin.reflect.KClass
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.application.TraderApp
import net.ixmedor.bitcoin.cantor.model.result.ExchangeRateChangedViewData
import net.ixmedor.bitcoin.cantor.model.result.ResultViewDisplayData
import net.ixmedor.bitcoin.cantor.model.result.ServerErrorViewData
import net.ixmedor.bitcoin.cantor.model.result.SuccessViewData
import app.resources2.ViewIds

class CantorExchangeResultFragment : BaseFragment<CantorViewModel>() {

    // Views found by id, kept until the view is destroyed
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * navArgs reads the fragment's arguments lazily on first access to args, so args works only
     * once arguments are set.
     */
    private val viewModelLazy = navArgs<CantorResultArgs>()
    private val args: CantorResultArgs get() = viewModelLazy.value

    private fun onRetryClicked(view: View) {
        getViewModel().onRefreshClicked()
    }

    private fun onConfirmClicked(view: View) {
        getViewModel().onCloseClicked()
    }

    /**
     * Branches by type: ServerErrorViewData is matched by equality, and the two data classes by
     * is-checks whose smart casts give access to their fields.
     */
    private fun renderResult(viewDisplayData: ResultViewDisplayData) {
        // The error state hides the primary button, leaving only the secondary one, which closes
        // the screen.
        if (viewDisplayData == ServerErrorViewData) {
            (findCachedView(ViewIds.resultImage) as ImageView)
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.large_cross))
            (findCachedView(ViewIds.resultTitle) as TextView).setText(2131951742)
            (findCachedView(ViewIds.resultDescription) as TextView).setText(2131951740)
            (findCachedView(ViewIds.primaryButton) as Button).setVisibility(View.GONE)
            (findCachedView(ViewIds.secondaryButton) as Button).setText(2131951741)
        } else if (viewDisplayData is SuccessViewData) {
            (findCachedView(ViewIds.resultImage) as ImageView)
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.large_tick))
            (findCachedView(ViewIds.resultTitle) as TextView).setText(2131951745)
            (findCachedView(ViewIds.resultDescription) as TextView)
                .setText(requireContext().getString(2131951743,
                    viewDisplayData.receivedAmount,
                    viewDisplayData.targetCurrencyCode))
            (findCachedView(ViewIds.primaryButton) as Button).setText(2131954791)
            (findCachedView(ViewIds.secondaryButton) as Button).setVisibility(View.GONE)
        } else if (viewDisplayData is ExchangeRateChangedViewData) {
            (findCachedView(ViewIds.resultImage) as ImageView)
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.large_cross))
            (findCachedView(ViewIds.resultTitle) as TextView).setText(2131951730)
            (findCachedView(ViewIds.resultDescription) as TextView)
                .setText(requireContext().getString(2131951727,
                    viewDisplayData.latestRate,
                    viewDisplayData.newRate,
                    viewDisplayData.receiveAmount))
            (findCachedView(ViewIds.primaryButton) as Button)
                .setText(2131951728)
            (findCachedView(ViewIds.secondaryButton) as Button)
                .setText(2131951729)
        } else {
            // Any other ResultViewDisplayData implementation reaches this branch and throws
            // instead of leaving the screen unrendered.
            throw NoWhenBranchMatchedException()
        }
    }

    private fun onNavigationEvent(navEvent: NavigationEvent) {
        // Other navigation events are ignored by this screen.
        if (navEvent == CloseNavigation) {
            findNavController().popBackStack()
        }
    }

    override fun injectDependencies() {
        (activity?.application as TraderApp).getSessionState().inject(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cantor_exchange_result
    }

    override fun getViewModelProvider(): KClass<CantorViewModel> {
        return CantorViewModel::class
    }

    override fun observeViewModel() {
        super.observeViewModel()
        getViewModel().apply {
            // Observers are bound to viewLifecycleOwner, so they stop with the view and a
            // recreated view registers fresh ones without duplicates.
            result.observe(viewLifecycleOwner) { viewData -> renderResult(viewData) }
            navigation.observe(viewLifecycleOwner) { navEvent -> onNavigationEvent(navEvent) }
        }
    }

    override fun setupViews() {
        super.setupViews()
        // Only hands the argument to the view model; drawing is left to the result observer set in
        // observeViewModel.
        getViewModel().showResult(args.viewData)
    }

    override fun setupListeners() {
        super.setupListeners()
        (findCachedView(ViewIds.primaryButton) as Button).setOnClickListener {
            // In the success and rate-changed states, the visible primary button triggers a
            // refresh.
            onRetryClicked(it)
        }
        (findCachedView(ViewIds.secondaryButton) as Button).setOnClickListener {
            onConfirmClicked(it)
        }
    }

    fun findCachedView(viewId: Int): View? {
        viewCache[viewId]?.let { return it }
        // A lookup made before the view exists, or for a missing id, returns null and is not
        // cached; the callers' casts then throw.
        val found = view?.findViewById<View>(viewId) ?: return null
        viewCache[viewId] = found
        return found
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after super drops references to the destroyed hierarchy, so a recreated view is
        // looked up fresh.
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}
