/*
 * Drives a card deposit or withdrawal screen and exposes its state through LiveData fields and
 * one-shot events. initialize must run before onStart. onStart starts the amount pipeline and
 * loads balance, card and limit details in parallel. Each typed amount is checked against limits
 * in onAmountChanged, then pushed through a debounced relay that fetches an estimate and publishes
 * it as calculationResult. submitOperation starts a deposit, which yields a redirect URL, or a
 * withdrawal, which yields a transaction id; withdrawals finish in confirmOperation with a
 * two-factor token, and onPaymentResult closes the flow with a mapped payment status.
 */
package app.operation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.alerts.form.DisplayableValueWithCurrencyFormatting
import app.ixmedor.model.TransactionType
import app.currency3.Currency
import app.error.IxmeDorAppErrorThrowable as AppErrorThrowable
import app.favorites.Navigator
import app.fiat.operation.EvneLorOrWithdrawalMetadata
import app.payment2.CustomerDetails
import app.payment2.DepositOrWithdrawalDetails
import app.payment2.OperationMethod
import app.payment2.PaymentCardsWithCustomerDetails
import app.payment2.ProcessingResult
import app.repository2.CantorTransactionRepository
import app.repository2.MarketRepository
import app.settings2.SingleLiveEvent
import app.settings2.emit
import app.settings2.withLoadingCompletable
import app.settings2.withLoadingSingle
import app.transfer.state.AmountState
import app.transfer.state.ConfirmButtonState
import app.transfer.state.PaymentCardViewState
import app.transfer.state.PaymentStatus
import app.transfer.state.TransferDirection
import app.transfer.state.TransferType
import app.transfer.state.ValidationError
import app.transfer.state.ValueFieldState
import app.twofa.TwoFaState
import io.reactivex.Single
import io.reactivex.SingleSource
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import ui.base.BaseViewModel
import io.reactivex.rxkotlin.subscribeBy

/**
 * Every subscription made here is added to the base class disposables; the navigator is used only
 * to close the flow.
 */
class OperationViewModel(
    private val depositAndWithdrawalService: CantorTransactionRepository,
    private val balanceService: MarketRepository,
    private val navigator: Navigator
) : BaseViewModel() {

    /**
     * Confirm button state: the direction from metadata and an enabled flag that starts false and
     * is toggled by amount validation and estimate errors.
     */
    private val operationTypeData = MutableLiveData<ConfirmButtonState>()
    val operationType: LiveData<ConfirmButtonState> = operationTypeData

    private val cardInfoData = MutableLiveData<PaymentCardViewState>()
    val cardInfo: LiveData<PaymentCardViewState> = cardInfoData

    /**
     * Posted false in onStart and otherwise only handed to withLoadingSingle while details load.
     */
    private val submitEnabledData = MutableLiveData<Boolean>()
    val submitEnabled: LiveData<Boolean> = submitEnabledData

    /**
     * Becomes true only after both detail requests succeed and the card, amount field and limit
     * states are published.
     */
    private val detailsLoadedData = MutableLiveData<Boolean>()
    val detailsLoaded: LiveData<Boolean> = detailsLoadedData

    /**
     * Handed to withLoadingSingle or withLoadingCompletable for each submit request; this class
     * never posts to it directly.
     */
    private val operationCompletedData = MutableLiveData<Boolean>()
    val operationCompleted: LiveData<Boolean> = operationCompletedData

    /**
     * Exposed as the SingleLiveEvent itself, not as LiveData, so emitClose can call its emit
     * extension.
     */
    private val closeEventData = SingleLiveEvent<Unit>()
    val closeEvent = closeEventData

    /**
     * Holds the raw text the user typed, the formatting limits and the current validation error;
     * parseEnteredAmount reads the amount back from here.
     */
    private val amountStateData = MutableLiveData<ValueFieldState>()
    val amountState: LiveData<ValueFieldState> = amountStateData

    /**
     * Receives the remaining monthly limit computed in publishFee, whatever the type name
     * suggests.
     */
    private val feeData = MutableLiveData<app.transfer.state.FeeState>()
    val fee: LiveData<app.transfer.state.FeeState> = feeData

    /**
     * Estimate for the entered amount: Empty, Loading or a formatted Value.
     */
    private val calculationResultData = MutableLiveData<AmountState>()
    val calculationResult: LiveData<AmountState> = calculationResultData

    /**
     * One-shot; carries the URL returned by createOrderReference on the deposit path.
     */
    private val redirectUrlData = SingleLiveEvent<String>()
    val redirectUrl: LiveData<String> = redirectUrlData

    private val errorData = SingleLiveEvent<Throwable>()
    val error: LiveData<Throwable> = errorData

    /**
     * One-shot; carries the id returned by getExchangeRate on the withdrawal path.
     */
    private val transactionIdData = SingleLiveEvent<String>()
    val transactionId: LiveData<String> = transactionIdData

    /**
     * Feeds observeAmountInput. As a relay it never terminates, and values accepted while it has
     * no subscriber are dropped.
     */
    private val amountSubject: com.jakewharton.rxrelay2.PublishRelay<BigDecimal> = com.jakewharton.rxrelay2.PublishRelay.create()

    /**
     * Set by initialize; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var cardId: String

    private lateinit var metadata: EvneLorOrWithdrawalMetadata
    /**
     * Assigned only when loadOperationDetails succeeds; mapFinalValue and the withdrawal
     * single-limit error read its currency.
     */
    private lateinit var operationDetails: DepositOrWithdrawalDetails
    /**
     * Available funds from balanceService; null until it emits, and withdrawal checks report
     * InvalidAmountError while it is null.
     */
    private var maxAmount: BigDecimal? = null
    /**
     * Assigned on the same success path; deposit checks read it, as do withdrawal checks that get
     * past the available-funds test, so it must be loaded before those checks run.
     */
    private lateinit var customerDetails: CustomerDetails

    /**
     * Looks up the selected card by cardId in the loaded list; if it is absent, posts a generic
     * error and leaves cardInfo unset.
     */
    private fun updateCardList(cardList: PaymentCardsWithCustomerDetails) {
        val card = cardList.paymentCards.firstOrNull { it.id == cardId }
        if (card == null) {
            errorData.postValue(Throwable("unexpected error"))
            return
        }
        cardInfoData.postValue(
            PaymentCardViewState(
                card.lastFourNumbers, card.expirationDate, card.issuer
            )
        )
    }






    /**
     * Reads back the raw text stored by onAmountChanged and returns null when no state exists or
     * the text is not a number, e.g. "12.50" gives 12.50 but a cleared field "" gives null.
     */
    private fun parseEnteredAmount(): BigDecimal? {
        val data = amountStateData.value?.value ?: return null
        return data.toBigDecimalOrNull()
    }

    /**
     * Remaining monthly deposit allowance, e.g. limit 5000 minus summary 1200 gives 3800; the
     * result goes negative once the summary exceeds the limit.
     */
    private fun calculateDepositDifference(customerDetails: CustomerDetails): BigDecimal {
        return customerDetails.depositMonthlyLimit.subtract(customerDetails.depositMonthlySummary)
    }

    /**
     * Same calculation for withdrawals, e.g. limit 10000 minus summary 2500 gives 7500.
     */
    private fun calculateWithdrawalDifference(customerDetails: CustomerDetails): BigDecimal {
        return customerDetails.withdrawalMonthlyLimit.subtract(customerDetails.withdrawalMonthlySummary)
    }

    /**
     * Zips the account details and the card and customer details, so both must succeed; if either
     * fails, one error is posted and nothing else is published.
     */
    private fun loadOperationDetails() {
        disposables.add(
                withLoadingSingle(
                    io.reactivex.rxkotlin.Singles.zip(
                        depositAndWithdrawalService.getAccountBalance(
                            metadata.operationType,
                            metadata.currencyCode
                        ),
                        depositAndWithdrawalService.getOrderDetails(
                            metadata.operationType,
                            metadata.currencyCode,
                            metadata.balanceId
                        )
                    ), submitEnabledData
                ).subscribeBy(
                {
                    timber.log.Timber.d(it)
                    errorData.postValue(it)
                },
                { (accountBalance, orderDetails) ->
                    customerDetails = orderDetails.customerDetails
                    // Both details are stored before later limit checks or estimate formatting
                    // read them.
                    operationDetails = accountBalance
                    updateCardList(orderDetails)
                    publishAmountState(accountBalance.currency)
                    publishFee(orderDetails.customerDetails, accountBalance)
                    // Posted last, so observers see the card, amount field and limit already
                    // published.
                    detailsLoadedData.postValue(true)
                }
            )
        )
    }


    /**
     * The when must cover every TransactionType, so a new value stops compilation until it is
     * mapped here and in the other direction mappings.
     */
    private fun publishOperationType() {
        val operationType = when (metadata.operationType) {
            TransactionType.DEPOSIT -> TransferDirection.DEPOSIT
            TransactionType.WITHDRAWAL -> TransferDirection.WITHDRAWAL
        }

        operationTypeData.postValue(
            ConfirmButtonState(
                type = operationType,
                isEnabled = false
            )
        )
    }

    /**
     * Shows the empty estimate state before any input.
     */
    private fun publishInitialResult() {
        calculationResultData.postValue(AmountState.Empty(mapOperationType(metadata.operationType)))
    }

    /**
     * Fetches available funds for the balance into maxAmount, which only withdrawal checks use;
     * the positional callbacks are onError, onComplete, then the value handler.
     */
    private fun loadCustomerBalance() {
        // the onComplete callback is left at its default
        disposables.add(
                balanceService.getMarket(metadata.balanceId).subscribeBy(
                {
                    timber.log.Timber.e(it)
                    errorData.postValue(it)
                },
                {},
                { balance ->
                    maxAmount = balance.availableFunds
                }
            )
        )
    }

    /**
     * debounce passes only the last value after 400 ms without input, e.g. typing 1, 12, 125
     * quickly estimates just 125. switchMapSingle disposes an in-flight estimate when a newer
     * value arrives, so a stale result cannot overwrite it. debounce emits on a computation
     * thread, which is why results are sent with postValue.
     */
    private fun observeAmountInput() {
        // onError and onComplete callbacks are left at their defaults
        disposables.add(
                amountSubject
                    .debounce(400L, TimeUnit.MILLISECONDS)
                    .doOnNext { onAmountDebounced(it) }
                    .switchMapSingle { calculateFinalValue(it) }.subscribeBy(
                onNext = {
                    calculationResultData.postValue(it)
                }
            )
        )
    }

    /**
     * Marks the estimate as loading when a debounced value arrives; the value itself is not used.
     */
    private fun onAmountDebounced(enteredValue: BigDecimal) {
        calculationResultData.postValue(AmountState.Loading(mapOperationType(metadata.operationType)))
    }

    /**
     * Turns one debounced amount into an estimate. Errors are turned into Empty, so the outer
     * switchMap stream keeps running.
     */
    private fun calculateFinalValue(enteredValue: BigDecimal): SingleSource<AmountState> {
        // Zero, which is also what a cleared field becomes, skips the network call.
        if (enteredValue.signum() == 0) {
            return Single.just(AmountState.Empty(mapOperationType(metadata.operationType)))
        }
        return depositAndWithdrawalService.estimateAmount(
            type = metadata.operationType,
            method = OperationMethod.CARD,
            currencyCode = metadata.currencyCode,
            balanceId = metadata.balanceId,
            value = enteredValue
        ).map { mapFinalValue(it) }
            .doOnError { handleCalculationError(it) }
            .onErrorReturnItem(AmountState.Empty(mapOperationType(metadata.operationType)))
    }

    /**
     * Formats the estimate with the currency code and decimal places of the account currency in
     * operationDetails.
     */
    private fun mapFinalValue(finalValue: BigDecimal): AmountState {
        return AmountState.Value(
            type = mapOperationType(metadata.operationType),
            value = operationDetails.let {
                DisplayableValueWithCurrencyFormatting(
                    value = finalValue,
                    currencyCode = it.currency.code,
                    numberOfDecimalPlaces = it.currency.numberOfDecimalPlaces
                )
            }
        )
    }


    /**
     * Publishes the remaining monthly limit for the current direction, e.g. withdrawal limit 10000
     * and summary 2500 publish 7500 with the account currency's decimals.
     */
    private fun publishFee(
        customerDetails: CustomerDetails,
        operationDetails: DepositOrWithdrawalDetails
    ) {
        val limitDifference = when (metadata.operationType) {
            TransactionType.DEPOSIT -> calculateDepositDifference(customerDetails)
            TransactionType.WITHDRAWAL -> calculateWithdrawalDifference(customerDetails)
        }

        val value = DisplayableValueWithCurrencyFormatting(
            value = limitDifference,
            currencyCode = operationDetails.currency.code,
            numberOfDecimalPlaces = operationDetails.currency.numberOfDecimalPlaces
        )

        feeData.postValue(app.transfer.state.FeeState(value = value))
    }


    /**
     * Resets the amount field to empty text in the account currency and caps integral digits at
     * ARTIFICIAL_MAX_LENGTH.
     */
    private fun publishAmountState(amountCurrency: Currency) {
        amountStateData.postValue(
            ValueFieldState(
                value = "",
                currencyCode = amountCurrency.code,
                numberOfIntegralPlaces = ARTIFICIAL_MAX_LENGTH,
                numberOfDecimalPlaces = amountCurrency.numberOfDecimalPlaces,
                error = null
            )
        )
    }

    /**
     * Maps an estimate failure to a field error. A throwable that is not AppErrorThrowable gives
     * AmountTooSmallError. Otherwise its errors are checked in the order Expired, Cancelled,
     * Verified; the first match wins, and anything else gives AmountTooSmallError.
     */
    private fun handleCalculationError(error: Throwable) {
        val throwable = error as? AppErrorThrowable
        val parsedError =
            if (throwable == null) ValidationError.AmountTooSmallError
            else when {
                throwable.errors.contains(TwoFaState.Expired) -> ValidationError.InvalidAmountError
                throwable.errors.contains(TwoFaState.Cancelled) -> ValidationError.ZeroAmountError
                throwable.errors.contains(TwoFaState.Verified) -> ValidationError.ZeroAmountError
                else -> ValidationError.AmountTooSmallError
            }

        // Both updates copy the current value, so nothing is posted for a state that was never
        // set; the button stays disabled until the next valid input.
        amountStateData.value?.let { amountStateData.postValue(it.copy(error = parsedError)) }
        operationTypeData.value?.let { operationTypeData.postValue(it.copy(isEnabled = false)) }
    }

    /**
     * Creates a deposit order reference for the entered amount and emits the returned redirect
     * URL.
     */
    private fun requestDeposit() {
        // An unparsable or empty amount returns silently here, while the withdrawal path posts an
        // error instead.
        val enteredAmount = parseEnteredAmount() ?: return

        disposables.add(
                withLoadingSingle(
                    depositAndWithdrawalService.createOrderReference(
                        metadata.currencyCode,
                        metadata.balanceId,
                        cardId,
                        enteredAmount
                    ), operationCompletedData
                ).subscribeBy(
                {
                    timber.log.Timber.e(it)
                    errorData.postValue(it)
                },
                redirectUrlData::postValue
            )
        )
    }

    /**
     * Deposits go straight to requestDeposit. Withdrawals request an exchange rate and publish its
     * transactionId; the order itself is created later in confirmOperation.
     */
    fun submitOperation() {
        when (metadata.operationType) {
            TransactionType.DEPOSIT -> requestDeposit()
            TransactionType.WITHDRAWAL -> {
                val amount = parseEnteredAmount()
                if (amount == null) {
                    errorData.postValue(Throwable("unexpected error"))
                    return
                }
                disposables.add(
                        withLoadingSingle(
                            depositAndWithdrawalService.getExchangeRate(
                                cardId, amount, metadata.currencyCode
                            ), operationCompletedData
                        ).subscribeBy(
                        {
                            timber.log.Timber.d(it)
                            errorData.postValue(it)
                        },
                        {
                            transactionIdData.postValue(it.transactionId)
                        }
                    )
                )
            }
        }
    }

    /**
     * Creates the card order with the entered amount and the two-factor token; it needs cardId,
     * metadata and a parseable amount.
     */
    fun confirmOperation(token: String) {
        val enteredAmount = parseEnteredAmount()
        if (enteredAmount == null) {
            errorData.postValue(Throwable("unexpected error"))
            return
        }
        disposables.add(
                withLoadingCompletable(
                    depositAndWithdrawalService.createOrder(
                        method = OperationMethod.CARD,
                        currencyCode = metadata.currencyCode,
                        balanceId = metadata.balanceId,
                        cardId = cardId,
                        amount = enteredAmount,
                        twoFaToken = token
                    ), operationCompletedData
                ).subscribeBy(
                {
                    timber.log.Timber.d(it)
                    errorData.postValue(it)
                },
                {
                    // On completion the flow always closes with the fixed result BlockedUnknown.
                    navigator.navigate(
                        Navigator.Navigation.CloseFlow(result = ProcessingResult.Declined.Blocked.BlockedUnknown)
                    )
                }
            )
        )
    }

    /**
     * Maps each payment status to one Declined.Pending result, e.g. SETTLED gives Approved and
     * ERROR gives Invalid.
     */
    private fun mapPaymentStatus(status: PaymentStatus): ProcessingResult {
        return when (status) {
            PaymentStatus.NEW -> ProcessingResult.Declined.Pending.Cancelled
            PaymentStatus.PENDING -> ProcessingResult.Declined.Pending.Expired
            PaymentStatus.WAITING_ON_3DS_CONFIRMATION -> ProcessingResult.Declined.Pending.Timeout
            PaymentStatus.SETTLED -> ProcessingResult.Declined.Pending.Approved
            PaymentStatus.REJECTED -> ProcessingResult.Declined.Pending.Failed
            PaymentStatus.ERROR -> ProcessingResult.Declined.Pending.Invalid
            PaymentStatus.UNKNOWN -> ProcessingResult.Declined.Pending.Unavailable
        }
    }

    fun emitClose() {
        closeEvent.emit()
    }

    /**
     * Converts the transaction type to the TransferType that estimate states carry.
     */
    private fun mapOperationType(metadata: TransactionType): TransferType {
        return when (metadata) {
            TransactionType.DEPOSIT -> TransferType.DEPOSIT
            TransactionType.WITHDRAWAL -> TransferType.WITHDRAWAL
        }
    }

    /**
     * Zero, which a blank field becomes, is reported as NegativeAmountError without consulting
     * limits; other amounts go to the per-direction checks.
     */
    private fun checkAmountLimit(enteredAmount: BigDecimal): ValidationError? {
        if (enteredAmount.signum() == 0) return ValidationError.NegativeAmountError
        return when (metadata.operationType) {
            TransactionType.DEPOSIT -> checkDepositLimit(enteredAmount)
            TransactionType.WITHDRAWAL -> checkWithdrawalLimit(enteredAmount)
        }
    }

    /**
     * Checks the monthly remainder first, then the single limit. With remainder 3800 and single
     * limit 1000, 4000 gives NoFundsError, 1500 gives NotEnoughBalanceError and 900 passes.
     * BigDecimal > ignores scale, so 1000.00 is not above 1000.
     */
    private fun checkDepositLimit(enteredAmount: BigDecimal): ValidationError? {
        val difference = calculateDepositDifference(customerDetails)
        val dailyLimit = customerDetails.depositSingleLimit

        return when {
            enteredAmount > difference -> ValidationError.NoFundsError
            enteredAmount > dailyLimit -> ValidationError.NotEnoughBalanceError
            else -> null
        }
    }

    /**
     * Checks available funds, then the monthly remainder, then the single limit. With funds 500,
     * remainder 7500 and single limit 300, 600 gives InvalidAmountError, 400 gives
     * WithdrawalSingleLimitExceeded carrying 300 in the account currency, and 250 passes.
     */
    private fun checkWithdrawalLimit(enteredAmount: BigDecimal): ValidationError? {
        val maxAmount = maxAmount ?: return ValidationError.InvalidAmountError

        return when {
            enteredAmount > maxAmount -> ValidationError.InvalidAmountError
            enteredAmount > calculateWithdrawalDifference(customerDetails) -> ValidationError.DailyLimitExceededError
            enteredAmount > customerDetails.withdrawalSingleLimit ->
                ValidationError.WithdrawalSingleLimitExceeded(
                    DisplayableValueWithCurrencyFormatting(
                        value = customerDetails.withdrawalSingleLimit,
                        currencyCode = operationDetails.currency.code,
                        numberOfDecimalPlaces = operationDetails.currency.numberOfDecimalPlaces
                    )
                )
            else -> null
        }
    }

    /**
     * Requires initialize to have run, since each step reads metadata.
     */
    override fun onStart() {
        super.onStart()
        // Subscribes to the relay before any input, since the relay drops values that arrive with
        // no subscriber.
        observeAmountInput()
        detailsLoadedData.postValue(false)
        submitEnabledData.postValue(false)
        publishOperationType()
        publishInitialResult()
        loadCustomerBalance()
        loadOperationDetails()
    }

    /**
     * Validates the typed text synchronously, publishes the field error and button state, then
     * feeds the relay for a debounced estimate.
     */
    fun onAmountChanged(value: String) {
        // Text that is not a number is ignored with no state change; blank text counts as 0.
        val enteredAmount = value.ifBlank { "0" }.toBigDecimalOrNull() ?: return
        val error = checkAmountLimit(enteredAmount)
        val enabled = error == null
        // The raw text, not the parsed number, is stored, so parseEnteredAmount sees exactly what
        // was typed. If either state is unset, the method returns before posting anything or
        // feeding the relay.
        val newAmountState = (amountState.value ?: return).copy(value = value, error = error)
        val newOperationType = (operationType.value ?: return).copy(isEnabled = enabled)
        amountStateData.postValue(newAmountState)
        operationTypeData.postValue(newOperationType)
        // Sent after the states are posted, e.g. typing "12.5" validates 12.5 at once and
        // estimates it 400 ms after input stops.
        amountSubject.accept(enteredAmount)
    }

    /**
     * Converts the raw status from the payment result and closes the flow with the mapped result.
     */
    fun onPaymentResult(rawStatus: String) {
        val status = PaymentStatus.fromRawValue(rawStatus)
        navigator.navigate(Navigator.Navigation.CloseFlow(result = mapPaymentStatus(status)))
    }

    /**
     * Must be called before onStart; calling it again replaces metadata and the card but reloads
     * nothing.
     */
    fun initialize(metadata: EvneLorOrWithdrawalMetadata, cardId: String) {
        this.metadata = metadata
        this.cardId = cardId
    }

    companion object {
        /**
         * Used as the integral-digit limit of the amount field.
         */
        private val ARTIFICIAL_MAX_LENGTH = 22
    }
}
