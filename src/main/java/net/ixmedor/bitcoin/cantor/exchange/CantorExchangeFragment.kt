/*
 * Runs the currency exchange screen: the user picks a sell and a buy wallet on a separate
 * selection screen, types an amount and confirms. The fragment keeps no state of its own.
 * Balances, rate, fee, countdown, limits and results all arrive through the view model's LiveData,
 * and user input goes back through onAmountInput, exchange and reset. Results, selection and
 * server errors are all reached through CantorExchangeDirections. Because reset runs in onResume,
 * the view model is reset each time this screen comes back into view, including on return from the
 * screens it opens.
 */
package net.ixmedor.bitcoin.cantor.exchange

import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.navigation.fragment.findNavController
import app.cantor.CantorExchangeDirections
import app.cantor.CantorViewModel as CantorExchangeViewModel
import app.cantor.CantorState
import app.cantor.exchange.CantorExchangeResult
import app.resources2.ViewIds
import java.math.RoundingMode
import kotlin.reflect.KClass
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.application.TraderApp
import net.ixmedor.bitcoin.cantor.model.result.ServerErrorViewData
import net.ixmedor.bitcoin.cantor.model.result.SuccessViewData
import net.ixmedor.bitcoin.cantor.model.selection.SelectionType
import net.ixmedor.bitcoin.domain.model.cantor.CalculateExchangeRateError
import net.ixmedor.bitcoin.domain.model.cantor.CantorCreateTransactionError
import net.ixmedor.bitcoin.domain.model.cantor.CantorError
import net.ixmedor.bitcoin.domain.model.cantor.CantorNotAvailableError
import net.ixmedor.bitcoin.domain.model.cantor.CantorTransactionFailed
import net.ixmedor.bitcoin.domain.model.cantor.CantorTransactionTimeoutError
import net.ixmedor.bitcoin.domain.model.cantor.InitialDataFetchError
import net.ixmedor.bitcoin.view.CantorCurrencyInput
import net.ixmedor.bitcoin.view.CantorCurrencySelector
import ui.base.BaseFragment
import ui.Balance

class CantorExchangeFragment : BaseFragment<CantorExchangeViewModel>() {

    override fun getLayoutId(): Int = R.layout.fragment_cantor_exchange

    override fun getViewModelProvider(): KClass<CantorExchangeViewModel> =
        CantorExchangeViewModel::class

    override fun injectDependencies() {
        (activity?.application as TraderApp).sessionState.inject(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Text from errorTextLive is written into the sell amount field, not into a separate
        // label.
        viewModel.errorTextLive.observe(viewLifecycleOwner) {
            setFirstAmountText(it)
        }
        // The base currency drives the sell side, meaning the first selector and the sell input's
        // symbol. The quote currency drives the buy side in the same way.
        viewModel.baseCurrencyLive.observe(viewLifecycleOwner) {
            requireView().findViewById<CantorCurrencySelector>(ViewIds.firstCurrencySelector)
                .run { showCurrencyBalance(it, this) }
            requireView().findViewById<CantorCurrencyInput>(ViewIds.sellAmountInput).run {
                setCurrencySymbol(it.currency.code)
            }
        }
        viewModel.quoteCurrencyLive.observe(viewLifecycleOwner) {
            requireView().findViewById<CantorCurrencySelector>(ViewIds.secondCurrencySelector)
                .run { showCurrencyBalance(it, this) }
            requireView().findViewById<CantorCurrencyInput>(ViewIds.buyAmountInput).run {
                setCurrencySymbol(it.currency.code)
            }
        }
        viewModel.rateTextLive.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(ViewIds.rateLabel).text = it
        }
        // A value of "-" is shown as it is. Any other value, such as "12", is inserted into the
        // cantor_seconds_valid string.
        viewModel.countdownTextLive.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(ViewIds.rateValidityLabel).text =
                if (it == "-") it else requireContext().getString(R.string.cantor_seconds_valid, it)
        }
        // Fee text goes into the buy field, which setupListeners makes read-only.
        viewModel.feeTextLive.observe(viewLifecycleOwner) {
            requireView().let { view ->
                val input = view.findViewById<CantorCurrencyInput>(ViewIds.buyAmountInput)
                input.setCurrencyText(it)
            }
        }
        // Confirm can be pressed only while the current rate is marked valid.
        viewModel.rateValidLive.observe(viewLifecycleOwner) {
            requireView().findViewById<Button>(ViewIds.btnCantorConfirm).run {
                isEnabled = it
            }
        }
        // Emits the exchange result paired with the target currency code. Together they make up
        // the success screen's data.
        viewModel.resultEventLive.observe(viewLifecycleOwner) {
            navigateToSuccess(it)
        }
        viewModel.getErrorLiveData().observe(viewLifecycleOwner) {
            showError(it)
        }
        viewModel.rateStateLive.observe(viewLifecycleOwner) {
            showValidation(it)
        }
    }

    /**
     * Fills a selector with the balance's currency code, its name and its truncated available
     * amount.
     */
    private fun showCurrencyBalance(
        balance: Balance,
        selector: CantorCurrencySelector,
    ) = with(balance) {
        selector.bindCurrency(
            currencyCode = currency.code,
            balanceName = name,
            availableBalance = availableText(),
        )
    }

    /**
     * Rounds down to the currency's decimal places, so the amount shown never exceeds the funds
     * held, and writes it without an exponent. For example, 0.123456789 at 8 places becomes
     * "0.12345678", and 1.5 at 2 places becomes "1.50".
     */
    private fun Balance.availableText() =
        availableFunds.setScale(currency.numberOfDecimalPlaces, RoundingMode.DOWN).toPlainString()

    /**
     * Known CantorError cases show a message, go to the server-error screen, or do nothing. For
     * InitialDataFetchError and CantorNotAvailableError, the screen shows nothing. Any other
     * Throwable gets the generic unknown-error message.
     */
    private fun showError(e: Throwable) {
        if (e is CantorError) {
            when (e) {
                CalculateExchangeRateError -> showInfoMessage(getString(2131951718))
                // A failure to create a transaction and a failed transaction share one message.
                CantorCreateTransactionError -> showInfoMessage(getString(R.string.cantor_exchange_error_message))
                CantorTransactionFailed -> showInfoMessage(getString(R.string.cantor_exchange_error_message))
                CantorTransactionTimeoutError -> navigateToServerError()
                InitialDataFetchError -> Unit
                CantorNotAvailableError -> Unit
            }
        } else {
            showInfoMessage(getString(R.string.cantor_unknown_error_message))
        }
    }

    private fun setFirstAmountText(text: String) {
        requireView().findViewById<CantorCurrencyInput>(ViewIds.sellAmountInput)
            .setCurrencyText(text)
    }

    /**
     * A limit breach shows its bound in plain notation. Idle clears the text to an empty string.
     */
    private fun showValidation(validation: CantorState) {
        val text = when (validation) {
            is CantorState.BelowMinimum ->
                getString(2131951717, validation.minValue.toPlainString())
            is CantorState.AboveMaximum ->
                getString(2131951716, validation.maxValue.toPlainString())
            CantorState.Idle -> ""
        }
        requireView().findViewById<TextView>(ViewIds.validationText).setText(text)
    }

    override fun onResume() {
        super.onResume()
        viewModel.reset()
    }

    /**
     * Leaves this screen the same way as the activation screen: pop the back stack, or finish the
     * activity when nothing is left to pop.
     */
    private fun setupBackButton() {
        requireView().findViewById<AppCompatImageView>(ViewIds.btnCantorActivationBack).setOnClickListener {
            if (!findNavController().popBackStack()) {
                requireActivity().finish()
            }
        }
    }

    /**
     * Wires the two selectors, confirm, Max and the sell input. Only the sell input's edits reach
     * the view model as amounts.
     */
    private fun setupListeners2() {
        requireView().findViewById<CantorCurrencySelector>(ViewIds.firstCurrencySelector)
            .setOnClickListener { onSellSelectorClicked() }
        requireView().findViewById<CantorCurrencySelector>(ViewIds.secondCurrencySelector)
            .setOnClickListener { onBuySelectorClicked() }
        requireView().findViewById<Button>(ViewIds.btnCantorConfirm)
            .setOnClickListener { onConfirmClicked() }
        requireView().findViewById<AppCompatButton>(ViewIds.btnMax)
            .setOnClickListener { onMaxClicked() }

        requireView().findViewById<CantorCurrencyInput>(ViewIds.sellAmountInput)
            .setTextChangeListener {
                viewModel.onAmountInput(it)
            }
    }

    override fun setupListeners() {
        super.setupListeners()
        setupListeners2()
        setupBackButton()
        // Sell amounts allow up to 7 integer digits. The buy field allows 9 and is made
        // non-editable, since it only shows computed output.
        requireView().findViewById<CantorCurrencyInput>(ViewIds.sellAmountInput).run {
            setMaximumIntegralLength(7)
        }
        requireView().findViewById<CantorCurrencyInput>(ViewIds.buyAmountInput).run {
            setInputState(false)
            setMaximumIntegralLength(9)
        }
    }

    /**
     * Does nothing while baseCurrencyLive has no value yet.
     */
    private fun onMaxClicked() {
        // Fills in the source wallet's whole available balance, as its selector shows it.
        viewModel.baseCurrencyLive.value?.let { setFirstAmountText(it.availableText()) }
    }

    /**
     * Sends the fixed ServerErrorViewData to the shared result destination, which is also used for
     * success.
     */
    private fun navigateToServerError() {
        findNavController().navigate(
            CantorExchangeDirections.toResult(ServerErrorViewData),
        )
    }

    private fun onSellSelectorClicked() = navigateToSelection(SelectionType.SELL)

    private fun onBuySelectorClicked() = navigateToSelection(SelectionType.BUY)

    /**
     * The selection screen is told which side it is choosing for.
     */
    private fun navigateToSelection(type: SelectionType) = findNavController()
        .navigate(CantorExchangeDirections.toSelection(type))

    /**
     * The received amount is the result's targetAmount in plain notation, shown with the currency
     * code from the pair's second element.
     */
    private fun navigateToSuccess(resultPair: Pair<CantorExchangeResult, String>) =
        findNavController().navigate(
            CantorExchangeDirections.toResult(
                SuccessViewData(
                    receivedAmount = resultPair.first.targetAmount.toPlainString(),
                    targetCurrencyCode = resultPair.second,
                ),
            ),
        )

    /**
     * The fragment does not handle the outcome here. It reacts only when resultEventLive or the
     * error LiveData emits.
     */
    private fun onConfirmClicked() = viewModel.exchange()
}
