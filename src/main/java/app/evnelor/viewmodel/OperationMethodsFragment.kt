/*
 * Shows the operation methods for the EvneLorOrWithdrawalMetadata passed in arguments and turns
 * view-model events into screens. newInstance stores the metadata under EXTRA_METADATA, and
 * setupViews reads it back and hands it to the view model. After that, the view model's LiveData
 * streams drive item rendering, the loading, empty and error views, and the Unit events that open
 * an activation dialog, a web view or the Google Authenticator screen. Item clicks go to
 * viewModel.select, and a 6901 result from the authenticator screen triggers viewModel.retry.
 */
package app.evnelor.viewmodel

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.view.isVisible
import app.card.Operation
import app.fiat.operation.EvneLorOrWithdrawalMetadata
import app.resources2.ViewIds
import app.settings2.ErrorMessages
import dialog.ConfirmDialog as ConfirmDialogBuilder
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.account.settings.main.WebViewActivity
import net.ixmedor.bitcoin.application.TraderApp
import app.fiat.balance.ActionListener as EvneLorOrWithdrawalToolbarHolder
import net.ixmedor.bitcoin.balance.fiatdepositorwithdrawal.enablegoogleauthenticator.EnableGoogleAuthenticatorActivity
import net.ixmedor.bitcoin.view.EmptyListView
import app.operation2.OperationMethodItemView as OperationItemView
import ui.base.BaseFragment

class OperationMethodsFragment : BaseFragment<EvneLorViewModel>() {

    /**
     * Set by showActivateDialog and cleared in onDestroyView, which dismisses it first so the
     * dialog does not outlive the fragment's view.
     */
    private var activationDialog: Dialog? = null

    companion object Factory {
        /**
         * The key EXTRA_METADATA must match the one setupViews reads back.
         */
        fun newInstance(metadata: EvneLorOrWithdrawalMetadata) = OperationMethodsFragment().apply {
            arguments = Bundle().apply {
                putParcelable("EXTRA_METADATA", metadata)
            }
        }
    }

    override fun injectDependencies() {
        // The cast throws if the host application is not a TraderApp.
        val app = requireActivity().application as TraderApp
        app.sessionState.inject(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.apply {
            // Every observer uses viewLifecycleOwner, so updates stop when the view is destroyed
            // and observers are not stacked when the view is recreated.
            items.observe(viewLifecycleOwner) { renderItems(it) }
            loading.observe(viewLifecycleOwner) { updateLoadingVisibility(it) }
            userInfoLoading.observe(viewLifecycleOwner) { updateLoading(it) }
            empty.observe(viewLifecycleOwner) { updateEmptyListVisibility(it) }
            error.observe(viewLifecycleOwner) { showError(it) }
            cardNavigation.observe(viewLifecycleOwner) { onIntegrationNeeded(it) }
            zenNavigation.observe(viewLifecycleOwner) { onOpenWebView(it) }
            verification.observe(viewLifecycleOwner) { onEnableGoogleAuthenticator(it) }
        }
    }

    override fun setupListeners() {
        super.setupListeners()
        setToolbarTitle()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 6900 is the request code used to start the Google Authenticator activation screen
        if (requestCode == 6900) {
            // For request 6900, only result 6901 reloads through viewModel.retry. Other results
            // are dropped, and they are not passed to super either.
            if (resultCode == 6901) {
                viewModel.retry()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroyView() {
        activationDialog?.dismiss()
        activationDialog = null
        super.onDestroyView()
    }

    override fun getLayoutId() = R.layout.fragment_operation_methods

    override fun getViewModelProvider() = EvneLorViewModel::class

    override fun setupViews() {
        super.setupViews()
        // The !! throws if the fragment was created without newInstance, because the arguments
        // would then hold no metadata.
        val metadata = requireArguments().getParcelable<EvneLorOrWithdrawalMetadata?>("EXTRA_METADATA")!!
        viewModel.setupParams(metadata)
    }

    private fun renderItems(items: List<Operation>) {
        val container = requireView().findViewById<LinearLayout>(ViewIds.operationsContainer)
        // The container is cleared first so each emission replaces the rows instead of appending
        // to them. One view is built per item, in list order.
        container.removeAllViews()
        for (item in items) {
            val itemView = OperationItemView(requireContext()).apply {
                setupView(item)
                setOnClickListener { onItemClicked(item, it) }
            }
            container.addView(itemView)
        }
    }

    private fun onItemClicked(item: Operation, view: View) {
        viewModel.select(item)
    }

    /**
     * The cast throws if the host activity does not implement EvneLorOrWithdrawalToolbarHolder.
     */
    private fun setToolbarTitle() {
        (activity as EvneLorOrWithdrawalToolbarHolder).onAction(EvneLorOrWithdrawalToolbarHolder.Action.CURRENCY_CODE_WITH_ICON)
    }

    private fun openIntegrationUrl() {
        // The URL comes from a string resource and is passed under the webViewKey extra.
        val url = getString(R.string.zen_account_integration_url)
        val intent = Intent(context, WebViewActivity::class.java).apply {
            putExtra("webViewKey", url)
        }
        startActivity(intent)
    }

    private fun openGoogleAuthenticator() {
        // Request code 6900 links the result of this screen back to onActivityResult.
        startActivityForResult(
            EnableGoogleAuthenticatorActivity.newIntent(requireContext()),
            6900
        )
    }

    private fun showError(e: Throwable) {
        showInfoMessage(ErrorMessages.errorMessage(e, requireContext()))
    }

    private fun showActivateDialog() {
        activationDialog = ConfirmDialogBuilder(requireActivity()).apply {
            // String resource id of the integration-needed dialog message
            setMessage(getString(2131952073))
            // Activate now only calls viewModel.dismiss, and cancel runs an empty handler.
            setPositiveButton(getString(R.string.activate_now)) {
                viewModel.dismiss()
            }
            setNegativeButton(getString(R.string.cancel)) {}
            show()
        }
    }

    /**
     * The Unit parameter only marks the event. cardNavigation, zenNavigation and verification each
     * map to one of these three handlers.
     */
    private fun onIntegrationNeeded(unit: Unit) {
        showActivateDialog()
    }

    private fun onOpenWebView(unit: Unit) {
        openIntegrationUrl()
    }

    private fun onEnableGoogleAuthenticator(unit: Unit) {
        openGoogleAuthenticator()
    }

    private fun updateLoadingVisibility(loading: Boolean) {
        val loadingView = requireView().findViewById<ProgressBar>(ViewIds.mainLoadingView)
        loadingView.isVisible = loading
    }

    private fun updateEmptyListVisibility(empty: Boolean) {
        val emptyListView = requireView().findViewById<EmptyListView>(ViewIds.emptyListView)
        emptyListView.isVisible = empty
    }
}
