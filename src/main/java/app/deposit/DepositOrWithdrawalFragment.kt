/*
 * A fragment that shows a deposit or withdrawal form and mirrors the state of
 * DepositWithdrawalViewModel. On setup it injects dependencies through the app's sessionState,
 * passes the metadata from its arguments to the view model, and starts forwarding typed amounts
 * back to it. The view model drives the screen through LiveData: each bind method looks its views
 * up by ViewIds and updates them. Confirming an order can make the view model emit text that opens
 * EnterGaCodeActivity for a result, and the returned token goes back through confirmZenOperation.
 * A close state shows a non-cancelable dialog whose OK button calls onBackPressed.
 */
package app.deposit

import app.deposit.ZenTransferType as OperationHint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.fiat.operation.EvneLorOrWithdrawalMetadata
import app.resources2.ViewIds
import app.settings2.errorMessage
import app.settings2.formatAmount
import app.settings2.fractionZeros
import app.transfer.state.ConfirmButtonState
import app.transfer.state.TransferDirection
import app.transfer.state.ValidationError
import app.transfer.state.ValueFieldState
import dialog.ConfirmDialog
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlin.reflect.KClass
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.application.TraderApp
import app.fiat.balance.ActionListener as EvneLorOrWithdrawalToolbarHolder
import net.ixmedor.bitcoin.entergacode.EnterGaCodeActivity
import net.ixmedor.bitcoin.view.CryptoEditText
import ui.base.BaseFragment

class DepositOrWithdrawalFragment : BaseFragment<DepositWithdrawalViewModel>() {

    /**
     * Holds the dialog opened by showConfirmDialog so that a false close state or onDestroyView
     * can dismiss it; it is null while no dialog is shown.
     */
    private var confirmDialog: Dialog? = null

    override fun injectDependencies() {
        // The application must be a TraderApp, or this cast throws a ClassCastException.
        requireActivity().application.let {
            it as TraderApp
        }
            .sessionState
            .inject(this)
    }

    override fun getViewModelProvider(): KClass<DepositWithdrawalViewModel> {
        return DepositWithdrawalViewModel::class
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_zen_deposit_or_withdrawal
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so callbacks arrive only while the view
     * exists. The bind methods rely on that because they call requireView.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.operationStateLive.observe(viewLifecycleOwner) { bindActionButton(it) }
        viewModel.loadingStateLive.observe(viewLifecycleOwner) { bindLoading(it) }
        viewModel.progressStateLive.observe(viewLifecycleOwner) { updateLoading(it) }
        viewModel.completeStateLive.observe(viewLifecycleOwner) { bindContent(it) }
        viewModel.valueStateLive.observe(viewLifecycleOwner) { bindValueInput(it) }
        viewModel.depositWithdrawalStateLive.observe(viewLifecycleOwner) { bindValueWithCommission(it) }
        viewModel.errorEventLive.observe(viewLifecycleOwner) { showError(it) }
        viewModel.textEventLive.observe(viewLifecycleOwner) { openGaCodeScreen(it) }
        viewModel.shouldCloseStateLive.observe(viewLifecycleOwner) { showConfirmDialog(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 9000 is the request started in openGaCodeScreen, 9001 its success result
        if (requestCode == 9000 && resultCode == 9001) {
            // The token is null when the result has no data or lacks this extra; the operation
            // then stays unconfirmed and nothing is shown.
            val ga2FaToken = data?.getStringExtra("RESULT_DATA_SUCCESS_GA_TOKEN_KEY")

            if (ga2FaToken != null) {
                viewModel.confirmZenOperation(ga2FaToken)
            }
        }
    }

    override fun setupListeners() {
        super.setupListeners()
        observeValueInput()
        setToolbarType()
    }

    override fun onDestroyView() {
        // The dialog is dismissed before the view goes away so it doesn't outlive the window it
        // was shown in.
        confirmDialog?.dismiss()
        confirmDialog = null
        super.onDestroyView()
    }

    override fun setupViews() {
        super.setupViews()
        // requireArguments and the !! both throw when the fragment was created without the
        // metadata that newInstance puts under this key.
        viewModel.changeMetadata(requireArguments().getParcelable<EvneLorOrWithdrawalMetadata>("EXTRA_METADATA")!!)
    }

    private fun openGaCodeScreen(gaCodeScanText: String) {
        startActivityForResult(
            EnterGaCodeActivity.createIntent(requireContext(), gaCodeScanText),
            9000
        )
    }

    /**
     * A disabled state only dims the button to 0.3 alpha and removes the click listener, so taps
     * do nothing while the view itself stays enabled. The label resource follows the transfer
     * direction.
     */
    private fun bindActionButton(state: ConfirmButtonState) {
        val alpha = if (state.isEnabled) 1F else 0.3F
        val listener = if (state.isEnabled) View.OnClickListener {
            viewModel.confirmOrder()
        } else null
        val textRes = when (state.type) {
            TransferDirection.DEPOSIT -> 2131954818
            TransferDirection.WITHDRAWAL -> 2131954819
        }

        requireView().findViewById<Button>(ViewIds.actionButton).apply {
            this.alpha = alpha
            setOnClickListener(listener)
            setText(textRes)
        }
    }

    private fun showConfirmDialog(show: Boolean) {
        if (show) {
            confirmDialog = ConfirmDialog(requireActivity())
                .apply {
                    // Because the dialog is not cancelable, only its OK button can close it, and
                    // that button always ends in viewModel.onBackPressed.
                    setCancelable(false)
                    setMessage(getString(2131951803))
                    setPositiveButton(getString(R.string.ok)) {
                        viewModel.onBackPressed()
                    }
                }
                .also { it.show() }
        } else {
            confirmDialog?.dismiss()
            confirmDialog = null
        }
    }

    /**
     * Updates the amount field from the view model without creating a feedback loop. setText runs
     * only when the text differs, because each change flows through observeValueInput back to
     * onDecimalValueChanged. For the same reason refreshFormatting runs only when the decimal or
     * integral limit actually changed, and only after the new text is in place.
     */
    private fun bindValueInput(state: ValueFieldState) {
        requireView().findViewById<CryptoEditText>(ViewIds.valueEditText).let { editText ->
            editText.hint = state.numberOfDecimalPlaces.fractionZeros()
            var formattingPropertiesChanged = false
            if (editText.maxDecimalLength != state.numberOfDecimalPlaces) {
                editText.maxDecimalLength = state.numberOfDecimalPlaces
                formattingPropertiesChanged = true
            }
            if (editText.maxIntegralLength != state.numberOfIntegralPlaces) {
                editText.maxIntegralLength = state.numberOfIntegralPlaces
                formattingPropertiesChanged = true
            }

            val currentInputValue = editText.text?.toString() ?: ""
            if (currentInputValue != state.value) {
                editText.setText(state.value)
            }

            if (formattingPropertiesChanged) {
                editText.refreshFormatting()
            }
        }

        requireView().findViewById<TextView>(ViewIds.hintText).let { textView ->
            if (textView.text.toString() != state.currencyCode) {
                textView.text = state.currencyCode
            }
        }

        // Visibility depends only on whether any error is present. NoFundsError,
        // NotEnoughBalanceError, DailyLimitExceededError and NegativeAmountError map to null text,
        // so the view is VISIBLE but shows "". Only WithdrawalSingleLimitExceeded formats a value,
        // its maxAmount, into the message.
        requireView().findViewById<TextView>(ViewIds.errorText).let { textView ->
            textView.visibility = if (state.error != null) View.VISIBLE else View.GONE
            textView.text = when (val stateError = state.error) {
                null,
                ValidationError.NoFundsError,
                ValidationError.NotEnoughBalanceError,
                ValidationError.DailyLimitExceededError,
                ValidationError.NegativeAmountError -> null
                is ValidationError.WithdrawalSingleLimitExceeded -> getString(2131952133, stateError.maxAmount.formatAmount(true))
                ValidationError.InvalidAmountError -> getString(2131952110)
                ValidationError.ZeroAmountError -> getString(2131952106)
                ValidationError.AmountTooSmallError -> getString(2131954945)
            } ?: ""
        }
    }

    /**
     * Shows how the amount looks with commission. Loading shows the spinner and blanks the text,
     * Empty shows "-", and Value shows the formatted amount. The hint below picks one of four
     * messages from state.type, whatever the loading state is.
     */
    private fun bindValueWithCommission(state: DepositWithdrawalState) {
        requireView().findViewById<ProgressBar>(ViewIds.valueWithCommissionLoadingView).let { progressBar ->
            progressBar.visibility = if (state is DepositWithdrawalState.Loading) View.VISIBLE else View.GONE
        }

        requireView().findViewById<TextView>(ViewIds.valueWithCommissionText).let { textView ->
            when (state) {
                is DepositWithdrawalState.Empty -> textView.text = "-"
                is DepositWithdrawalState.Loading -> textView.text = ""
                is DepositWithdrawalState.Value -> textView.text = state.value.formatAmount(true)
            }
        }

        requireView().findViewById<TextView>(ViewIds.commissionHintText).let { textView ->
            textView.text = getString(when (state.type) {
                OperationHint.DEPOSIT_DEPOSIT_VALUE -> 2131954820
                OperationHint.DEPOSIT_WE_WILL_CHARGE_YOUR_ZEN_ACCOUNT -> 2131954821
                OperationHint.WITHDRAWAL_WE_WILL_CHARGE_YOU -> 2131954822
                OperationHint.WITHDRAWAL_WE_WILL_SEND_TO_YOUR_ZEN_ACCOUNT -> 2131954823
            })
        }
    }

    /**
     * The host activity must implement EvneLorOrWithdrawalToolbarHolder, or this cast throws.
     */
    private fun setToolbarType() {
        (activity as EvneLorOrWithdrawalToolbarHolder).onAction(EvneLorOrWithdrawalToolbarHolder.Action.ZEN)
    }

    /**
     * RxTextView.textChanges emits the current text as soon as it is subscribed; skip(1) drops
     * that first value so only real edits reach onDecimalValueChanged. distinctUntilChanged
     * filters out repeats, for example a programmatic setText with an equal string. The
     * subscription lives in disposables, which BaseFragment owns.
     */
    private fun observeValueInput() {
        requireView()
            .findViewById<CryptoEditText>(ViewIds.valueEditText)
            .let { com.jakewharton.rxbinding2.widget.RxTextView.textChanges(it) }
            .map { it.toString() }
            .distinctUntilChanged()
            .skip(1)
            .let { x ->
                x.subscribeBy { viewModel.onDecimalValueChanged(it) }.addTo(disposables)
            }
    }

    /**
     * Turns the error into a user-facing message through errorMessage and shows it as an info
     * message.
     */
    private fun showError(it: Throwable) {
        showInfoMessage(it.errorMessage(requireContext()))
    }

    private fun bindLoading(visible: Boolean) {
        requireView().findViewById<ProgressBar>(ViewIds.mainLoadingView).visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun bindContent(visible: Boolean) {
        requireView().findViewById<NestedScrollView>(ViewIds.mainContentView).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    companion object {

        /**
         * Use this factory: it stores the metadata under "EXTRA_METADATA", the key that setupViews
         * reads back.
         */
        fun newInstance(metadata: EvneLorOrWithdrawalMetadata): DepositOrWithdrawalFragment {
            return DepositOrWithdrawalFragment().apply {
                arguments = Bundle().apply { putParcelable("EXTRA_METADATA", metadata) }
            }
        }
    }
}
