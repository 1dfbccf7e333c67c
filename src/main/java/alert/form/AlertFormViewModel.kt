/*
 * Drives a screen for creating or editing a price alert, keeping all editable form data in an
 * AlertFormController and exposing it, the current rate, loading and saving flags, errors and
 * navigation requests as LiveData. setScreenMode must be called before onStart, because onStart
 * reads the mode to either start a blank form or fetch an existing alert into the controller.
 * onStart subscribes to the controller's form flow, the rate provider and the currency-pick
 * notifier, with every subscription added to the inherited disposables. UI callbacks only forward
 * edits to the controller. onSubmit reads the controller's current state, turns it into a
 * repository request and, on success, signals other listeners and asks the screen to close.
 */
package alert.form

import app.alerts.AlertType
import app.alerts.EditedAlertData as EditedAlert
import app.alerts.IntervalType
import app.alerts.NewAlertData as NewAlert
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ui.base.BaseViewModel
import currentrate.CurrentRateProvider
import app.alert.form.AlertFormController
import app.alerts.form.AddOrEditAlertFormState
import app.alerts.form.AlertCondition
import app.alerts.form.AlertFormTarget
import app.alerts.form.CurrentRateState
import app.alerts.form.FormMode
import app.settings2.LiveEventUtil
import app.settings2.SingleLiveEvent
import app.settings2.withLoadingCompletable
import logging.Logger
import app.market3.MarketPairFormatter
import numbers.DecimalParser
import app.repository2.AlertRepository
import io.reactivex.rxkotlin.addTo as autoDispose
import io.reactivex.rxkotlin.subscribeBy as subscribeRx
import io.reactivex.rxkotlin.subscribeBy as subscribeRxCompletable
import io.reactivex.rxkotlin.subscribeBy as subscribeRxSingle
import io.reactivex.rxkotlin.subscribeBy as subscribeRxStream
import app.signals.AlertMarketCurrencyPickedNotifier
import app.signals.Signal

class AlertFormViewModel(
    private val alertService: AlertRepository,
    private val alertAddedOrEditedNotifier: Signal,
    private val alertMarketCurrencyPickedNotifier: AlertMarketCurrencyPickedNotifier,
    private val addOrEditAlertFormStateProcessor: AlertFormController,
    private val currentRateStateProcessor: CurrentRateProvider,
    private val marketCodeHelper: MarketPairFormatter
) : BaseViewModel() {

    /**
     * One-shot navigation requests for the screen; the pick events carry the current selections so
     * the picker can preselect them.
     */
    sealed class ViewEvent {
        object CloseScreen : ViewEvent()
        data class PickFirstCurrency(val currentFirstCurrencyName: String?) : ViewEvent()

        data class PickSecondCurrency(
            val firstCurrencyName: String,
            val currentSecondCurrencyName: String?
        ) : ViewEvent()
    }

    private val _screenEvents = SingleLiveEvent<ViewEvent>()
    val screenEvents: LiveData<ViewEvent> = _screenEvents

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _formState = MutableLiveData<AddOrEditAlertFormState>()
    val formState: LiveData<AddOrEditAlertFormState> = _formState

    private val _saving = MutableLiveData<Boolean>()
    val saving: LiveData<Boolean> = _saving

    private val _errorEvents = SingleLiveEvent<Throwable>()
    val errorEvents: LiveData<Throwable> = _errorEvents

    private val _closeEvents = SingleLiveEvent<Unit>()
    val closeEvents: LiveData<Unit> = _closeEvents

    private val _rateState = MutableLiveData<CurrentRateState>()
    val rateState: LiveData<CurrentRateState> = _rateState

    /**
     * lateinit, so any read before setScreenMode throws UninitializedPropertyAccessException;
     * onStart and requireAlertId both read it.
     */
    private lateinit var _screenMode: AlertFormTarget

    /**
     * Builds the update payload from a snapshot of the form. A missing currency code, a null value
     * text or text that DecimalParser.parseOrNull rejects raises IllegalStateException through
     * error(). That exception is thrown synchronously inside onSubmit, so it is not routed to
     * errorEvents.
     */
    private fun buildEditAlert(alertId: String, state: AddOrEditAlertFormState): EditedAlert {
        val firstCurrencyName = state.firstCurrencyNamePickerState.currencyCode
            ?: error("first currency name is required")
        val secondCurrencyName = state.secondCurrencyNamePickerState.currencyCode
            ?: error("second currency name is required")
        val marketCode = marketCodeHelper.buildMarketCode(
            firstCurrencyName,
            secondCurrencyName
        )
        // Both a null input and an unparseable one, such as text typed before any digits, end in
        // the same "invalid input value" error.
        val value = state.valueInputState.value?.let { DecimalParser.parseOrNull(it) }
            ?: error("invalid input value")

        val recurrence = resolveRecurrence(state)
        val alertType = mapConditionType(state.alertTypeSpinnerState.selectedAlertType)

        // EditedAlert takes the id first and the market code third, an order that differs from
        // NewAlert in buildAddAlert.
        return EditedAlert(alertId, alertType, marketCode, recurrence, value)
    }

    /**
     * Same validation and mapping as buildEditAlert, without an id.
     */
    private fun buildAddAlert(state: AddOrEditAlertFormState): NewAlert {
        val firstCurrencyName = state.firstCurrencyNamePickerState.currencyCode
            ?: error("first currency name is required")
        val secondCurrencyName = state.secondCurrencyNamePickerState.currencyCode
            ?: error("second currency name is required")
        val marketCode = marketCodeHelper.buildMarketCode(
            firstCurrencyName,
            secondCurrencyName
        )
        val value = state.valueInputState.value?.let { DecimalParser.parseOrNull(it) }
            ?: error("invalid input value")

        val recurrence = resolveRecurrence(state)
        val alertType = mapConditionType(state.alertTypeSpinnerState.selectedAlertType)
        return NewAlert(marketCode, alertType, recurrence, value)
    }

    /**
     * On success the fetched alert goes straight to the controller's loadAlert. Only the error
     * path clears the loading flag here; otherwise it is cleared by observeFormStateLoading on the
     * next form-state emission.
     */
    private fun loadAlertForEdit(alertId: String) {
        val alert = alertService.getAlert(alertId)
        val initializer = addOrEditAlertFormStateProcessor::loadAlert

        alert.subscribeRxSingle(
            onError = { throwable ->
                _errorEvents.postValue(throwable)
                _loading.postValue(false)
            }, onSuccess = initializer
        ).autoDispose(disposables)
    }

    /**
     * Applies a currency picked on another screen. The event type decides which side of the pair
     * is set.
     */
    private fun handleCurrencyPickEvent(event: AlertMarketCurrencyPickedNotifier.Event) {
        when (event) {
            is AlertMarketCurrencyPickedNotifier.Event.FirstCurrency -> {
                addOrEditAlertFormStateProcessor.setFirstCurrencyName(event.currencyName)
            }

            is AlertMarketCurrencyPickedNotifier.Event.SecondCurrency -> {
                addOrEditAlertFormStateProcessor.setSecondCurrencyName(event.currencyName)
            }
        }
    }

    private fun loadCurrentRate() {
       // Hands the provider the form flow and this ViewModel's disposables, so the provider's
       // subscriptions end when this ViewModel's disposables are cleared.
       currentRateStateProcessor.bindFormState(addOrEditAlertFormStateProcessor.getFormStateFlow(),disposables)
    }

    private fun observeFormStateLoading() {
        // Loading is raised first, and every form-state emission maps to false. The first emission
        // therefore ends the spinner, and later ones just post false again.
        _loading.postValue(true)
        val disposable = addOrEditAlertFormStateProcessor
            .getFormStateFlow()
            .map { false }
            .subscribe { _loading.postValue(it) }

        disposable.autoDispose(disposables)
    }

    /**
     * Add starts an empty form in the controller; Edit fetches the stored alert asynchronously by
     * its id.
     */
    private fun applyScreenMode() {
        when (val screenMode = _screenMode) {
            AlertFormTarget.Add -> {
                addOrEditAlertFormStateProcessor.startNewAlert()
            }

            is AlertFormTarget.Edit -> {
                loadAlertForEdit(screenMode.alertId)
            }
        }
    }

    private fun observeFormState() {
        addOrEditAlertFormStateProcessor.getFormStateFlow()
            .subscribeRx(
                onError = Logger::e,
                onNext = _formState::postValue
            )
            .autoDispose(disposables)
    }

    private fun observeRate() {
        currentRateStateProcessor.getCurrentRateState()
            .subscribeRxStream(onError = Logger::e,
                onNext = _rateState::postValue).autoDispose(disposables)
    }

    /**
     * Unlike the form and rate streams, which only log errors, a failure here is shown to the user
     * through errorEvents.
     */
    private fun observeCurrencyPicks() {
        alertMarketCurrencyPickedNotifier.events()
            .subscribeRx(onError = { throwable ->
                _errorEvents.postValue(throwable)
            }, onNext = ::handleCurrencyPickEvent)
            .autoDispose(disposables)
    }

    /**
     * Throws IllegalStateException unless the mode set through setScreenMode is Edit.
     */
    private fun requireAlertId() = (_screenMode as? AlertFormTarget.Edit)?.alertId
        ?: error("alertId is available only in edit mode")

    /**
     * The one-time radio button alone decides the interval; when it is unchecked the alert is
     * RECURRING.
     */
    private fun resolveRecurrence(state: AddOrEditAlertFormState) =
        if (state.oneTimeIntervalTypeRadioButtonState.isChecked) IntervalType.ONE_TIME else IntervalType.RECURRING

    /**
     * A one-to-one mapping from the form's condition to the stored alert type. Because the when is
     * an expression with no else branch, adding an AlertCondition constant requires a branch here.
     */
    private fun mapConditionType(condition: AlertCondition): AlertType =
        when (condition) {
            AlertCondition.DROPS_BELOW_VALUE -> AlertType.DROPS_BELOW_VALUE
            AlertCondition.EXCEEDS_VALUE -> AlertType.EXCEEDS_VALUE
            AlertCondition.DROPS_BELOW_PERCENT -> AlertType.DROPS_BELOW_PERCENT
            AlertCondition.EXCEEDS_PERCENT -> AlertType.EXCEEDS_PERCENT
        }

    fun onAlertTypeChanged(newAlertType: AlertCondition) {
        addOrEditAlertFormStateProcessor.setAlertType(newAlertType)
    }

    fun requestPickFirstCurrency() {
        _screenEvents.postValue(
            ViewEvent.PickFirstCurrency(
                addOrEditAlertFormStateProcessor.getFirstCurrencyName()
            )
        )
    }

    /**
     * Delegates to the controller's requestFirstCurrency; all form changes go through the
     * controller, not through this class.
     */
    fun clearFormInput() {
        addOrEditAlertFormStateProcessor.requestFirstCurrency()
    }

    fun swapCurrencies() {
        addOrEditAlertFormStateProcessor.requestSecondCurrency()
    }

    /**
     * A second currency can only be chosen after the first. With no first currency set, this
     * throws before any event is posted.
     */
    fun requestPickSecondCurrency() {
        val firstCurrencyName = addOrEditAlertFormStateProcessor.getFirstCurrencyName()
            ?: error("firstCurrencyName must not be null when picking secondCurrencyName")

        val secondCurrencyName = addOrEditAlertFormStateProcessor.getSecondCurrencyName()
        _screenEvents.postValue(
            ViewEvent.PickSecondCurrency(
                firstCurrencyName,
                secondCurrencyName
            )
        )
    }

    fun setScreenMode(screenMode: AlertFormTarget) {
        _screenMode = screenMode
    }

    /**
     * The button type, not _screenMode, selects the branch. EDIT while the mode is Add fails in
     * requireAlertId. Both builders run and may throw before anything is subscribed.
     */
    fun onSubmit(submitButtonType: FormMode) {
        val request = when (submitButtonType) {
            FormMode.ADD -> {
                val newAlert = buildAddAlert(addOrEditAlertFormStateProcessor.getFormState())
                alertService.addAlert(newAlert)
            }

            FormMode.EDIT -> {
                val alert = buildEditAlert(
                    requireAlertId(),
                    addOrEditAlertFormStateProcessor.getFormState()
                )
                alertService.updateAlert(alert)
            }
        }

        // _saving tracks the request through withLoadingCompletable. Failures go to errorEvents
        // and leave the screen open.
        request
            .withLoadingCompletable(loadingViewVisibility = _saving)
            .subscribeRxCompletable(
                onError = { throwable ->
                    _errorEvents.postValue(throwable)
                }, onComplete = {
                    alertAddedOrEditedNotifier.fire()
                    LiveEventUtil.call(_closeEvents)
                    _screenEvents.postValue(ViewEvent.CloseScreen)
                }
            )
            .autoDispose(disposables)
    }

    fun onAlertValueChanged(newValue: String) {
        addOrEditAlertFormStateProcessor.setValue(newValue)
    }

    /**
     * The rate and form-state subscriptions are made before applyScreenMode starts or loads the
     * form. Currency-pick events are subscribed last.
     */
    override fun onStart() {
        super.onStart()
        observeRate()
        observeFormState()
        observeFormStateLoading()
        applyScreenMode()
        loadCurrentRate()
        observeCurrencyPicks()
    }
}
