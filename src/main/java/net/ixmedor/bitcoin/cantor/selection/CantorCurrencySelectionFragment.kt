/*
 * Shows a list of currencies to pick for a buy or a sell, with the selection type taken from the
 * navigation arguments. setupViews passes that type to CantorViewModel. setupListeners sets the
 * title, the back button and the list, whose row clicks go to viewModel.selectBalance.
 * observeViewModel fills the list from viewModel.items. Any emission of refreshSignal navigates
 * up, the same as pressing the back button.
 */
package net.ixmedor.bitcoin.cantor.selection

import app.currency2.CurrencyAdapter as CurrencyCantorAdapter
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import ui.base.BaseFragment
import app.cantor.viewmodel2.CantorCurrencySelectionFragmentArgs as CantorSelectionArgs
import app.cantor.viewmodel2.CantorViewModel
import settings.list.DividerItemDecoration
import kotlinx.android.synthetic.main.fragment_cantor_currency_selection.*
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.application.TraderApp
import net.ixmedor.bitcoin.cantor.model.selection.SelectionType

class CantorCurrencySelectionFragment : BaseFragment<CantorViewModel>() {

    private val args by navArgs<CantorSelectionArgs>()

    /**
     * The host activity's application must be TraderApp; otherwise, or when no activity is
     * attached, the cast throws.
     */
    override fun injectDependencies() {
        (activity?.application as TraderApp)
            .sessionState
            .inject(this)
    }

    override fun getLayoutId() = R.layout.fragment_cantor_currency_selection

    override fun getViewModelProvider() = CantorViewModel::class

    override fun observeViewModel() {
        super.observeViewModel()
        with(viewModel) {
            refreshSignal.observe(viewLifecycleOwner, { navigateBack() })

            // This relies on setupRecyclerView having set the adapter before items emit; a missing
            // or different adapter makes this cast throw.
            items.observe(viewLifecycleOwner, { items ->
                val adapter = recyclerView.adapter
                (adapter as CurrencyCantorAdapter).submitList(items)
            })
        }
    }

    override fun setupViews() {
        super.setupViews()
        val selectionType = args.getSelectionType()
        viewModel.selectionType = selectionType
    }

    override fun setupListeners() {
        super.setupListeners()
        setupTitleAndBackButton()
        setupRecyclerView()
    }

    private fun navigateBack() {
        findNavController().navigateUp()
    }

    private fun setupRecyclerView() {
        with(recyclerView) {
            // The method reference sends each row's selection straight to the view model.
            adapter = CurrencyCantorAdapter(viewModel::selectBalance)
            layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    LinearLayoutManager.VERTICAL
                )
            )
            overScrollMode = View.OVER_SCROLL_NEVER
        }
    }

    private fun setupTitleAndBackButton() {
        backButton.setOnClickListener {
            navigateBack()
        }
        titleText.setText(
            when (args.getSelectionType()) {
                SelectionType.BUY -> R.string.ixmedor_cantor_buy
                SelectionType.SELL -> R.string.ixmedor_cantor_sell
            }
        )
    }
}
