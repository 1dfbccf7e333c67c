/*
 * Drives a screen that moves money between the account and one payment card, in either direction.
 * newInstance packs the metadata and card id into the arguments, and setupViews hands them to
 * OperationViewModel. observeViewModel renders that view model's LiveData streams into views found
 * through ViewIds, while amount edits and button taps flow back into the view model. Some view
 * model events start other activities under request codes 8000 and 9000, and onActivityResult
 * routes their results back into the view model, so each code must stay paired with its result
 * handling.
 */
package app.operation

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import ui.base.BaseFragment
import com.jakewharton.rxbinding3.widget.textChanges
import app.fiat.balance.ActionListener as EvneLorOrWithdrawalToolbarHolder
import io.reactivex.rxkotlin.subscribeBy
import kotlin.reflect.KClass
import app.fiat.operation.EvneLorOrWithdrawalMetadata
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.account.settings.main.WebViewActivity
import net.ixmedor.bitcoin.application.TraderApp
import net.ixmedor.bitcoin.balance.fiatdepositorwithdrawal.cardlist.addcard.MediatorWebView
import net.ixmedor.bitcoin.entergacode.EnterGaCodeActivity
import net.ixmedor.bitcoin.view.CryptoEditText
import app.payment2.CardIssuer
import app.resources2.ViewIds
import app.transfer.state.FeeState as AmountInfo
import app.transfer.state.AmountState
import app.transfer.state.ConfirmButtonState
import app.transfer.state.PaymentCardViewState
import app.transfer.state.TransferDirection
import app.transfer.state.TransferType
import app.transfer.state.ValidationError
import app.transfer.state.ValueFieldState
import app.settings2.AmountFormatter
import app.settings2.errorMessage
import app.settings2.fractionZeros

class PaymentCardDepositOrWithdrawalFragment : BaseFragment<OperationViewModel>() {

    companion object {

        private const val EXTRA_METADATA = "EXTRA_METADATA"
        private const val EXTRA_CARD_ID = "EXTRA_CARD_ID"

        /**
         * Arguments, unlike constructor parameters, are restored when the system recreates the
         * fragment, so setupViews can rely on both values. A fragment created without this factory
         * crashes there on the non-null assertions.
         */
        fun newInstance(
            metadata: EvneLorOrWithdrawalMetadata,
            cardId: String
        ) = PaymentCardDepositOrWithdrawalFragment()
            .apply {
                val myBundle = Bundle().apply {
                    putParcelable(EXTRA_METADATA, metadata)
                    putString(EXTRA_CARD_ID, cardId)
                }
                arguments = myBundle
            }
    }

    /**
     * Casts the application to TraderApp, so the fragment only works inside that application
     * class.
     */
    override fun injectDependencies() {
        (requireActivity().application as TraderApp).sessionState.inject(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_payment_card_deposit_or_withdrawal
    }

    override fun getViewModelProvider(): KClass<OperationViewModel> {
        return OperationViewModel::class
    }

    override fun setupViews() {
        super.setupViews()
        val metadata: EvneLorOrWithdrawalMetadata = this@PaymentCardDepositOrWithdrawalFragment.requireArguments().getParcelable<EvneLorOrWithdrawalMetadata>(EXTRA_METADATA)!!
        val cardId: String = requireArguments().getString(EXTRA_CARD_ID)!!
        viewModel.initialize(metadata, cardId)
    }

    private fun showMainLoading(show: Boolean) {
        requireView().findViewById<ProgressBar>(ViewIds.mainLoadingView).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showMainContent(show: Boolean) {
        requireView().findViewById<NestedScrollView>(ViewIds.mainContentView).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun openRulesPage() {
        openRulesWebView()
    }

    /**
     * The URL comes from a string resource and reaches WebViewActivity under the "webViewKey"
     * extra.
     */
    private fun openRulesWebView() {
        val url = getString(2131954833)
        val intent = Intent(requireContext(), WebViewActivity::class.java)
        intent.putExtra("webViewKey", url)
        startActivity(intent)
    }

    /**
     * Request code 9000 is matched in onActivityResult, where a 9001 result that carries a token
     * confirms the operation.
     */
    private fun openGaCodeScreen(transactionId: String) {
        startActivityForResult(
            EnterGaCodeActivity.createIntent(requireContext(), transactionId),
            9000
        )
    }

    /**
     * A disabled button stays visible but is dimmed to 30% opacity and loses its click listener,
     * so taps do nothing. When enabled it returns to full opacity and routes taps to
     * submitOperation. The label resource follows the transfer direction.
     */
    private fun renderActionButton(actionButtonUiState: ConfirmButtonState) {
        val buttonAlpha = if (actionButtonUiState.isEnabled) 1.0f else 0.3f
        val onClickListener = if (actionButtonUiState.isEnabled) {
            View.OnClickListener { view -> onActionClicked(view) }
        } else {
            null
        }
        val labelRes = when (actionButtonUiState.type) {
            TransferDirection.DEPOSIT -> 2131954818
            TransferDirection.WITHDRAWAL -> 2131954819
        }

        requireView().findViewById<Button>(ViewIds.actionButton).apply {
            alpha = buttonAlpha
            setOnClickListener(onClickListener)
            setText(labelRes)
        }
    }

    private fun onActionClicked(view: View) {
        viewModel.submitOperation()
    }

    private fun renderAmount(value: AmountInfo) {
        requireView().findViewById<TextView>(ViewIds.amountValueText).apply {
            text = AmountFormatter.format(value.value, true)
        }
    }

    private fun renderCard(cardInfo: PaymentCardViewState) {
        requireView().findViewById<TextView>(ViewIds.cardNumberText).apply {
            text = getString(2131952173, cardInfo.lastFourNumbers)
        }
        requireView().findViewById<TextView>(ViewIds.cardExpirationDateText).apply {
            text = cardInfo.expirationDate
        }

        // UNKNOWN maps to no icon, and the image is then cleared rather than left alone, so an
        // icon from a previously rendered card does not linger.
        val issuerIcon = when (cardInfo.issuer) {
            CardIssuer.VISA -> R.drawable.ic_visa
            CardIssuer.MASTERCARD -> R.drawable.ic_mastercard
            CardIssuer.UNKNOWN -> null
        }
        requireView().findViewById<ImageView>(ViewIds.cardIssuerImage).apply {
            issuerIcon?.let { setImageResource(it) } ?: setImageDrawable(null)
        }
    }

    /**
     * Runs on every amountState emission, including those caused by the user's own typing, so each
     * write below is guarded against needless updates.
     */
    private fun renderValueInput(value: ValueFieldState) {
        requireView().findViewById<CryptoEditText>(ViewIds.valueEditText).apply {
            hint = fractionZeros(value.numberOfDecimalPlaces)

            // Records whether either digit limit changed, so applyLimits runs at most once per
            // render and only after the new limits and text are in place.
            var shouldApply = false
            if (maxDecimalLength != value.numberOfDecimalPlaces) {
                maxDecimalLength = value.numberOfDecimalPlaces
                shouldApply = true
            }
            if (maxIntegralLength != value.numberOfIntegralPlaces) {
                maxIntegralLength = value.numberOfIntegralPlaces
                shouldApply = true
            }

            // Writing identical text would move the cursor and emit another text change, so the
            // text is compared first. A null text counts as empty, so an empty value is not
            // rewritten.
            if (text?.toString().orEmpty() != value.value) {
                setText(value.value)
            }

            if (shouldApply) {
                applyLimits()
            }
        }

        requireView().findViewById<TextView>(ViewIds.currencyText).apply {
            if (text.toString() != value.currencyCode) {
                text = value.currencyCode
            }
        }

        requireView().findViewById<TextView>(ViewIds.valueErrorText).apply {
            // The error label is hidden only when there is no error. A null error falls to the
            // else branch, as does any unlisted error, and the label gets empty text.
            // NegativeAmountError also yields empty text, but it keeps the label visible.
            isVisible = value.error != null
            val errorMessageResId = when (val error = value.error) {
                ValidationError.NoFundsError -> 2131952131
                ValidationError.NotEnoughBalanceError -> 2131952132
                ValidationError.DailyLimitExceededError -> 2131952131
                is ValidationError.WithdrawalSingleLimitExceeded -> 2131952132
                ValidationError.InvalidAmountError -> 2131952110
                ValidationError.NegativeAmountError -> null
                ValidationError.ZeroAmountError -> 2131952106
                ValidationError.AmountTooSmallError -> 2131954945
                else -> null
            }
            text = errorMessageResId?.let { getString(it) } ?: ""
        }
    }

    /**
     * The spinner shows only while the state is Loading. Empty shows "-", Loading blanks the text
     * and Value shows the formatted amount. The label resource comes from the state's transfer
     * type, so it is updated on every emission.
     */
    private fun renderCommission(commission: AmountState) {
        requireView().findViewById<ProgressBar>(ViewIds.valueWithCommissionLoadingView).isVisible = commission is AmountState.Loading
        requireView().findViewById<TextView>(ViewIds.valueWithCommissionText).apply {
            when (commission) {
                is AmountState.Empty -> text = "-"
                is AmountState.Loading -> text = ""
                is AmountState.Value -> text = AmountFormatter.format(commission.value, true)
            }
        }

        val labelRes = when (commission.type) {
            TransferType.DEPOSIT -> 2131954820
            TransferType.WITHDRAWAL -> 2131954822
        }
        requireView().findViewById<TextView>(ViewIds.valueWithCommissionLabel).apply {
            text = getString(labelRes)
        }
    }

    override fun setupListeners() {
        super.setupListeners()
        bindClickListeners()
        observeValueInput()
        setToolbarType()
    }

    /**
     * Every stream is bound to viewLifecycleOwner, so its observer is removed when the view is
     * destroyed. The submitEnabled value drives the main spinner, and closeEvent opens the rules
     * page.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.operationType.observe(viewLifecycleOwner) { type ->
            renderActionButton(type)
        }
        viewModel.cardInfo.observe(viewLifecycleOwner) { cardInfo ->
            renderCard(cardInfo)
        }
        viewModel.submitEnabled.observe(viewLifecycleOwner) { show ->
            showMainLoading(show)
        }
        viewModel.operationCompleted.observe(viewLifecycleOwner) { info ->
            updateLoading(info)
        }
        viewModel.detailsLoaded.observe(viewLifecycleOwner) { show ->
            showMainContent(show)
        }
        viewModel.closeEvent.observe(viewLifecycleOwner) {
            openRulesPage()
        }
        viewModel.amountState.observe(viewLifecycleOwner) { value ->
            renderValueInput(value)
        }
        viewModel.fee.observe(viewLifecycleOwner) { value ->
            renderAmount(value)
        }
        viewModel.calculationResult.observe(viewLifecycleOwner) { value ->
            renderCommission(value)
        }
        // A redirect URL opens MediatorWebView under request code 8000, and a transaction id opens
        // EnterGaCodeActivity under 9000. Both activities answer in onActivityResult.
        viewModel.redirectUrl.observe(viewLifecycleOwner) { showMediatorWebView(it) }
        viewModel.error.observe(viewLifecycleOwner) { showError(it) }
        viewModel.transactionId.observe(viewLifecycleOwner) { openGaCodeScreen(it) }
    }

    private fun showMediatorWebView(url: String) {
        val intent = MediatorWebView.newIntent(
            requireContext(),
            url,
            "operationResult"
        )
        // onActivityResult forwards only a result code of 8001 that carries a string under
        // "RESULT_DATA_FINISHED_PARAMETER_VALUE".
        startActivityForResult(intent, 8000)
    }

    private fun showError(throwable: Throwable) {
        showInfoMessage(throwable.errorMessage(requireContext()))
    }

    /**
     * The host activity must implement the toolbar action interface. Any other host makes this
     * cast throw ClassCastException.
     */
    private fun setToolbarType() {
        (activity as EvneLorOrWithdrawalToolbarHolder).onAction(EvneLorOrWithdrawalToolbarHolder.Action.PAYMENT_CARD)
    }

    /**
     * A tap on the rules link does not open the page directly. It calls emitClose, and the
     * closeEvent observer then calls openRulesPage.
     */
    private fun bindClickListeners() {
        requireView().findViewById<TextView>(ViewIds.rulesLinkText).apply {
            setOnClickListener { v -> onSubmitClicked(v) }
        }
    }

    private fun onSubmitClicked(view: View) {
        viewModel.emitClose()
    }

    /**
     * textChanges emits the field's current text as soon as it is subscribed, and skip(1) drops
     * that first value, so only later changes reach onAmountChanged. distinctUntilChanged drops
     * repeats of the same string. The subscription goes into disposables, which is inherited from
     * BaseFragment.
     */
    private fun observeValueInput() {
        requireView().findViewById<CryptoEditText>(ViewIds.valueEditText).let { editText ->
            editText.textChanges()
                .map { it.toString() }
                .distinctUntilChanged()
                .skip(1)
                .subscribeBy(
                    onNext = { text ->
                        viewModel.onAmountChanged(text)
                    }
                ).also {
                    disposables.add(it)
                }
        }
    }

    /**
     * Each request code accepts only its own success result code. Any other result, or a missing
     * extra or token, returns without calling the view model. Unknown request codes go to the
     * superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            8000 -> {
                if (resultCode != 8001) return
                val result = data?.getStringExtra("RESULT_DATA_FINISHED_PARAMETER_VALUE") ?: return
                viewModel.onPaymentResult(result)
            }
            9000 -> {
                if (resultCode != 9001) return

                val token = data?.getStringExtra("RESULT_DATA_SUCCESS_GA_TOKEN_KEY")
                token?.let { viewModel.confirmOperation(it) }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
