/*
 * Drives a deposit or withdrawal form. onStart loads the balance and operation details, each typed
 * amount is validated at once, and a debounced pipeline turns the amount into an estimate held as
 * a DepositWithdrawalState. All screen state is exposed as LiveData, with errors and text results
 * sent as single events. changeMetadata must run before onStart, because metadata is read there
 * without a guard. Typed input is ignored until the details request succeeds, since the value
 * field state stays null until then; this also ensures operationDetails is set before any estimate
 * becomes a Value state.
 */
package app.deposit

import app.deposit.ZenTransferType as OperationHint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.alerts.form.DisplayableValueWithCurrencyFormatting
import app.twofa.TwoFaState as ErrorObject
import app.currency3.Currency
import app.currency3.CurrencyCode
import app.error.IxmeDorAppErrorThrowable as AppErrorThrowable
import app.ixmedor.model.TransactionType
import app.favorites.Navigator
import app.fiat.operation.EvneLorOrWithdrawalMetadata
import app.payment2.DepositOrWithdrawalDetails
import app.payment2.NewStatus
import app.payment2.OperationMethod
import app.payment2.ProcessingResult
import app.repository2.CantorTransactionRepository
import app.repository2.MarketRepository
import app.settings2.SingleLiveEvent
import app.settings2.withLoadingCompletable
import app.settings2.withLoadingSingle
import app.transfer.state.ConfirmButtonState
import app.transfer.state.TransferDirection
import app.transfer.state.ValidationError
import app.transfer.state.ValueFieldState
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import ui.base.BaseViewModel

class DepositWithdrawalViewModel(
    private val depositAndWithdrawalService: CantorTransactionRepository,
    private val balanceService: MarketRepository,
    private val navigator: Navigator
) : BaseViewModel() {

    /**
     * Available funds from the balance request. It stays null until that request succeeds, or for
     * good if it fails, and withdrawal validation then rejects every amount.
     */
    private var currentAmountNativeCurrency: BigDecimal? = null
    private val _operationState = MutableLiveData<ConfirmButtonState>()
    val operationStateLive: LiveData<ConfirmButtonState> = _operationState
    private val _progressState = MutableLiveData<Boolean>()
    val progressStateLive: LiveData<Boolean> = _progressState
    private val _completeState = MutableLiveData<Boolean>()
    val completeStateLive: LiveData<Boolean> = _completeState
    private val _loadingState = MutableLiveData<Boolean>()
    val loadingStateLive: LiveData<Boolean> = _loadingState
    private val _valueState = MutableLiveData<ValueFieldState>()
    val valueStateLive: LiveData<ValueFieldState> = _valueState
    private val _depositWithdrawalState = MutableLiveData<DepositWithdrawalState>()
    val depositWithdrawalStateLive: LiveData<DepositWithdrawalState> = _depositWithdrawalState
    private val _errorEvent = SingleLiveEvent<Throwable>()
    val errorEventLive: LiveData<Throwable> = _errorEvent
    private val _textEvent = SingleLiveEvent<String>()
    val textEventLive: LiveData<String> = _textEvent
    private val _shouldCloseState = MutableLiveData<Boolean>()
    val shouldCloseStateLive: LiveData<Boolean> = _shouldCloseState

    private lateinit var metadata: EvneLorOrWithdrawalMetadata
    /**
     * Carries parsed amounts from onDecimalValueChanged to the estimate pipeline built in
     * setupExchangeRateObservable.
     */
    private val calculateFinalValueAction = com.jakewharton.rxrelay2.PublishRelay.create<BigDecimal>()
    /**
     * Set only when fetchDepositWithdrawalDetails succeeds; toOperationResultState reads its
     * currency for formatting.
     */
    private lateinit var operationDetails: DepositOrWithdrawalDetails

    companion object

    /**
     * Null when no field state exists yet or the stored text does not parse, for example blank
     * text.
     */
    private fun getEnteredAmount(): BigDecimal? =
        _valueState.value?.value?.toBigDecimalOrNull()

    /**
     * Zero is rejected before the type-specific checks; any other amount goes to the deposit or
     * withdrawal validator.
     */
    private fun createCurrencyInputError(decimal: BigDecimal): ValidationError? {
        if (decimal == BigDecimal.ZERO) {
            return ValidationError.NegativeAmountError
        }
        return when (metadata.operationType) {
            TransactionType.DEPOSIT -> createDepositInputValidationError(decimal)
            TransactionType.WITHDRAWAL -> createWithdrawalInputValidationError(decimal)
        }
    }

    /**
     * The result is used only by withdrawal validation, so amounts validated before it arrives are
     * checked against a null balance.
     */
    private fun fetchUserBalance() {
        balanceService.getMarket(metadata.balanceId)
            .subscribeBy(
                onSuccess = {
                    currentAmountNativeCurrency = it.availableFunds
                },
                onError = {
                    timber.log.Timber.e(it)
                    _errorEvent.value = it
                }
            ).addTo(disposables)
    }


    /**
     * Zero returns Empty without a request. Otherwise the estimate becomes a Value state, and on
     * failure the field error is set and Empty is emitted instead, so an error never ends the
     * relay subscription. The non-null assertion relies on the state set by
     * resetDepositWithdrawalState.
     */
    private fun processDecimalValue(enteredValue: BigDecimal): SingleSource<DepositWithdrawalState> {
        if (enteredValue == BigDecimal.ZERO) {
            return Single.just(DepositWithdrawalState.Empty(_depositWithdrawalState.value!!.type))
        }

        return depositAndWithdrawalService.estimateAmount(
            metadata.operationType,
            OperationMethod.ZEN,
            metadata.currencyCode,
            metadata.balanceId,
            enteredValue
        )
            .map { calculatedAmount ->
                toOperationResultState(calculatedAmount)
            }
            .doOnError {
                prepareErrorMessage(it)
            }
            .onErrorReturnItem(
                DepositWithdrawalState.Empty(_depositWithdrawalState.value!!.type)
            )
    }

    /**
     * Keeps the current hint type while marking the estimate as loading.
     */
    private fun updateUiForNewInput() {
        DepositWithdrawalState.Loading(_depositWithdrawalState.value!!.type).run {
            _depositWithdrawalState.value = this
        }
    }

    /**
     * The hint compares the estimate with the typed amount, where blank or unparseable text counts
     * as zero. The value is formatted in the details' currency with its decimal places.
     */
    private fun toOperationResultState(finalValue: BigDecimal): DepositWithdrawalState {
        val currentAmountBigDecimal =
            _valueState.value?.value?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        return DepositWithdrawalState.Value(
            type = getHintType(
                currentAmountBigDecimal,
                finalValue,
                metadata.operationType
            ),
            value = DisplayableValueWithCurrencyFormatting(
                finalValue,
                operationDetails.currency.currencyCode,
                operationDetails.currency.numberOfDecimalPlaces
            )
        )
    }

    /**
     * Seeding the value field here is what unlocks onDecimalValueChanged, which returns early
     * while that state is null.
     */
    private fun showOperationDetails(details: DepositOrWithdrawalDetails) {
        updateUiBasedOnCurrency(details.currency)
        _completeState.value = true
    }

    /**
     * The field starts with empty text and no error.
     */
    private fun updateUiBasedOnCurrency(currency: Currency) {
        _valueState.value = ValueFieldState(
            "",
            currency.currencyCode,
            22,
            currency.numberOfDecimalPlaces,
            null
        )
    }

    /**
     * Maps estimate failures to a field error. For an AppErrorThrowable, the first match in the
     * order Expired, Cancelled, Verified decides; any other error list, or any other throwable,
     * falls back to AmountTooSmallError. The confirm button is then disabled; each update is
     * skipped if its state is not yet set.
     */
    private fun prepareErrorMessage(error: Throwable) {
        val currencyInputError = when (error) {
            is AppErrorThrowable -> {
                if (error.errors.contains(ErrorObject.Expired)) {
                    ValidationError.InvalidAmountError
                } else if (error.errors.contains(ErrorObject.Cancelled)) {
                    ValidationError.ZeroAmountError
                } else if (error.errors.contains(ErrorObject.Verified)) {
                    ValidationError.ZeroAmountError
                } else {
                    ValidationError.AmountTooSmallError
                }
            }
            else -> {
                ValidationError.AmountTooSmallError
            }
        }

        _valueState.value?.run {
            this.copy(error = currencyInputError).also {
                _valueState.value = it
            }
        }

        _operationState.value?.run {
            this.copy(isEnabled = false).also {
                _operationState.value = it
            }
        }
    }


    /**
     * Values are debounced by 400 ms, so typing 1, 12 and 125 within that window requests only
     * 125. Loading is shown on the main thread, and switchMapSingle drops an in-flight estimate
     * when a newer value arrives. The button is re-enabled only for a Value state while the field
     * has no validation error, so an invalid amount keeps it disabled even when the estimate
     * succeeds.
     */
    private fun setupExchangeRateObservable() {
        calculateFinalValueAction
            .debounce(400, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnNext { decimal ->
                updateUiForNewInput()
            }
            .switchMapSingle { decimal -> processDecimalValue(decimal) }
            .subscribeBy(
                onNext = {
                    _depositWithdrawalState.value = it
                    if (it is DepositWithdrawalState.Value) {
                        if (_valueState.value?.error == null) {
                            _operationState.value?.run {
                                this.copy(isEnabled = true).also {
                                    _operationState.value = it
                                }
                            }
                        }
                    }
                }
            ).addTo(disposables)
    }

    /**
     * For deposits, an estimate at or below the typed amount gives DEPOSIT_DEPOSIT_VALUE: typed
     * 100 with estimate 100 does, while estimate 102 gives the charge hint. For withdrawals, typed
     * 100 with estimate 100 (at or above) gives WITHDRAWAL_WE_WILL_CHARGE_YOU, and estimate 98
     * gives the send hint.
     */
    private fun getHintType(
        currentAmount: BigDecimal,
        finalValue: BigDecimal,
        operationType: TransactionType
    ): OperationHint {
        return when (operationType) {
            TransactionType.DEPOSIT -> {
                if (finalValue <= currentAmount) {
                    OperationHint.DEPOSIT_DEPOSIT_VALUE
                } else {
                    OperationHint.DEPOSIT_WE_WILL_CHARGE_YOUR_ZEN_ACCOUNT
                }
            }
            TransactionType.WITHDRAWAL -> {
                if (finalValue >= currentAmount) {
                    OperationHint.WITHDRAWAL_WE_WILL_CHARGE_YOU
                } else {
                    OperationHint.WITHDRAWAL_WE_WILL_SEND_TO_YOUR_ZEN_ACCOUNT
                }
            }
        }
    }

    /**
     * The confirm button starts disabled, with a direction matching the operation type.
     */
    private fun initializeState() {
        _operationState.value =
            ConfirmButtonState(
                type = when (metadata.operationType) {
                    TransactionType.DEPOSIT -> TransferDirection.DEPOSIT
                    TransactionType.WITHDRAWAL -> TransferDirection.WITHDRAWAL
                },
                isEnabled = false
            )
    }

    /**
     * Must run before any input, because later states copy this state's type.
     */
    private fun resetDepositWithdrawalState() {
        DepositWithdrawalState.Empty(getDefaultHint(metadata.operationType)).run {
            _depositWithdrawalState.value = this
        }
    }

    private fun getDefaultHint(operationType: TransactionType): OperationHint {
        return when (operationType) {
            TransactionType.DEPOSIT -> OperationHint.DEPOSIT_WE_WILL_CHARGE_YOUR_ZEN_ACCOUNT
            TransactionType.WITHDRAWAL -> OperationHint.WITHDRAWAL_WE_WILL_SEND_TO_YOUR_ZEN_ACCOUNT
        }
    }

    private fun createDepositInputValidationError(decimal: BigDecimal): ValidationError? {
        return null
    }

    /**
     * Checks run in order: unknown balance, amount above balance, then the per-currency single
     * limit. Outside PLN with 2,000,000 available, 2,500,000 gives InvalidAmountError and
     * 1,500,000 gives WithdrawalSingleLimitExceeded, with the limit formatted to two decimals.
     */
    private fun createWithdrawalInputValidationError(decimal: BigDecimal): ValidationError? {
        val maxAmount = getMaxAmountPerAppCurrency(metadata.currencyCode)
        val currentAmount = currentAmountNativeCurrency

        return when {
            currentAmount == null -> {
                ValidationError.InvalidAmountError
            }
            decimal > currentAmount -> {
                ValidationError.InvalidAmountError
            }
            decimal > maxAmount -> {
                ValidationError.WithdrawalSingleLimitExceeded(
                    DisplayableValueWithCurrencyFormatting(
                        maxAmount,
                        metadata.currencyCode,
                        2
                    )
                )
            }
            else -> {
                null
            }
        }
    }

    /**
     * PLN gets a higher cap than every other currency code.
     */
    private fun getMaxAmountPerAppCurrency(currency: String): BigDecimal {
        return if (currency == CurrencyCode.PLN.code) {
            BigDecimal(45_000_000)
        } else {
            BigDecimal(1_000_000)
        }
    }

    /**
     * On success, operationDetails is stored before the field state is seeded, so any input
     * accepted afterwards can rely on it.
     */
    private fun fetchDepositWithdrawalDetails() {
        depositAndWithdrawalService.getAccountBalance(
            metadata.operationType,
            metadata.currencyCode
        ).withLoadingSingle(_loadingState)
            .subscribeBy(
                onSuccess = {
                    operationDetails = it
                    showOperationDetails(it)
                },
                onError = {
                    timber.log.Timber.d(it)
                    _errorEvent.value = it
                }
            ).addTo(disposables)
    }

    /**
     * Places the order with the typed amount and the given token, and on completion closes the
     * flow with NewStatus. A missing or unparseable amount reports a generic error without making
     * a request.
     */
    fun confirmZenOperation(token: String) {
        getEnteredAmount()?.let { finalAmount ->
            depositAndWithdrawalService.createOrder(
                OperationMethod.ZEN,
                metadata.currencyCode,
                metadata.balanceId,
                null,
                finalAmount,
                token
            ).withLoadingCompletable(_progressState)
                .subscribeBy(
                    onComplete = {
                        navigator.navigate(Navigator.Navigation.CloseFlow(NewStatus))
                    },
                    onError = {
                        timber.log.Timber.d(it)
                        _errorEvent.value = it
                    }
                ).addTo(disposables)
        } ?: run {
            _errorEvent.value = Throwable("unexpected error")
        }

    }

    /**
     * Must be called before onStart, which reads metadata immediately.
     */
    fun changeMetadata(metadata: EvneLorOrWithdrawalMetadata) {
        this.metadata = metadata
    }

    /**
     * Order matters: the pipeline and button state exist before any input, the default state
     * provides the type that later states copy, and both fetches start last.
     */
    override fun onStart() {
        super.onStart()
        setupExchangeRateObservable()
        _completeState.value = false
        _loadingState.value = false
        initializeState()
        resetDepositWithdrawalState()
        fetchUserBalance()
        fetchDepositWithdrawalDetails()
    }

    /**
     * Blank text is treated as zero, and text that does not parse is ignored. Both new states are
     * built before either is written, so a missing field or button state leaves everything
     * unchanged and requests no estimate. The field stores the raw text, not the parsed number.
     */
    fun onDecimalValueChanged(newValue: String) {
        val decimal = (if (newValue.isBlank()) "0" else newValue).toBigDecimalOrNull() ?: return
        val validationError = createCurrencyInputError(decimal)
        val valueState = _valueState.value?.copy(value = newValue, error = validationError) ?: return

        // disable all until exchange value is ready
        val operationState = _operationState.value?.copy(isEnabled = false) ?: return

        _valueState.value = valueState
        _operationState.value = operationState

        calculateFinalValueAction.accept(decimal)
    }

    /**
     * Deposits confirm the typed amount and signal closing on completion. Withdrawals send the
     * amount and emit the returned transactionId as a text event. Both report a generic error when
     * no amount parses.
     */
    fun confirmOrder() {
        when (metadata.operationType) {
            TransactionType.DEPOSIT -> {
                val amount = getEnteredAmount() ?: run {
                    _errorEvent.value = Throwable("unexpected error")
                    return
                }
                depositAndWithdrawalService.confirmOrder(
                    OperationMethod.ZEN,
                    metadata.currencyCode,
                    metadata.balanceId,
                    amount
                ).withLoadingCompletable(_progressState)
                    .subscribeBy(
                        onComplete = {
                            _shouldCloseState.postValue(true)
                        },
                        onError = {
                            timber.log.Timber.d(it)
                            _errorEvent.value = it
                        }
                    ).addTo(disposables)
            }
            TransactionType.WITHDRAWAL -> {
                val amount = getEnteredAmount() ?: run {
                    _errorEvent.value = Throwable("unexpected error")
                    return
                }
                depositAndWithdrawalService
                    .getExchangeRate(null, amount, metadata.currencyCode)
                    .withLoadingSingle(_progressState)
                    .subscribeBy(
                        onSuccess = { depositDetail ->
                            _textEvent.value = depositDetail.transactionId
                        },
                        onError = {
                            timber.log.Timber.d(it)
                            _errorEvent.value = it
                        }
                    ).addTo(disposables)
            }
        }
    }

    /**
     * Posts false to the close state, then closes the flow as rejected with an unknown detail.
     */
    fun onBackPressed() {
        _shouldCloseState.postValue(false)
        // any cancel
        navigator.navigate(
            Navigator.Navigation.CloseFlow(
                ProcessingResult.Rejected.RejectedDetail.RejectedUnknown
            )
        )
    }

}
