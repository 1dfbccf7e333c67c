/*
 * Keeps one add-or-edit alert form state in a replaying relay and rebuilds it on every change.
 * startNewAlert or loadAlert must run first: they set the add/edit mode and emit the first state,
 * and setters called before that are ignored. Each setter copies the latest state with one field
 * changed and passes it through recomputeFormState. That function applies the interval,
 * value-format, picker-enablement and pair-validation rules in a fixed order, then decides whether
 * submit is enabled. A reentrant lock makes each read-modify-emit step atomic.
 */
package app.alert.form

import app.alerts.Alert
import app.alerts.AlertType
import app.alerts.IntervalType
import app.alerts.form.AddOrEditAlertFormState
import app.alerts.form.AlertCondition
import app.alerts.form.AlertTypeSpinnerState
import app.alerts.form.FormMode
import app.alerts.form.MarketCurrencyPickerState
import app.alerts.form.NumberFormatting
import app.alerts.form.RadioButtonState
import app.alerts.form.SubmitButtonState
import app.alerts.form.ValueInputState
import app.alerts.form.isPercent
import app.ixmedor.model.Market
import app.market3.MarketPairFormatter
import app.repository2.CurrencyRepository
import app.repository2.SettingsRepository
import com.jakewharton.rxrelay2.BehaviorRelay as ValueRelay
import numbers.DecimalParser
import io.reactivex.Observable
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class AlertFormControllerImpl(
    private val marketService: CurrencyRepository,
    private val userDataService: SettingsRepository,
    private val marketCodeHelper: MarketPairFormatter
) : AlertFormController {

    /**
     * Null until startNewAlert or loadAlert runs; the rule functions read it through checkNotNull,
     * so recomputing before either call throws IllegalStateException.
     */
    private var editMode: Boolean? = null
    /**
     * Holds the latest form state and replays it to new subscribers; it starts empty, so
     * getFormState throws until a form is started or loaded.
     */
    private val formStateSubject = ValueRelay.create<AddOrEditAlertFormState>()
    override fun getFormStateFlow(): Observable<AddOrEditAlertFormState> = formStateSubject
    override fun getFormState(): AddOrEditAlertFormState = formStateSubject.value!!
    /**
     * Serializes every read-update-emit sequence so concurrent setters cannot both read the same
     * state and overwrite each other's change.
     */
    private val stateLock = ReentrantLock()

    /**
     * In edit mode both pickers are locked, because the pair of an existing alert is fixed. In add
     * mode the second picker is enabled only once a first currency is chosen, e.g. first = null
     * leaves it disabled.
     */
    private fun applyEditModeCurrency(formState: AddOrEditAlertFormState): AddOrEditAlertFormState {

        return when (checkNotNull(editMode) { "isEditMode required" }) {

            true -> formState.copy(
                firstCurrencyNamePickerState = formState.firstCurrencyNamePickerState.copy(
                    isEnabled = false
                ),
                secondCurrencyNamePickerState = formState.secondCurrencyNamePickerState.copy(
                    isEnabled = false
                )
            )

            false -> when (formState.firstCurrencyNamePickerState.currencyCode) {
                null -> formState.copy(
                    secondCurrencyNamePickerState = formState.secondCurrencyNamePickerState.copy(
                        isEnabled = false
                    )
                )

                else -> formState.copy(
                    secondCurrencyNamePickerState = formState.secondCurrencyNamePickerState.copy(
                        isEnabled = true
                    )
                )
            }
        }
    }

    /**
     * Percent conditions force a one-time interval: one-time is checked, and recurring is
     * unchecked and disabled. For value conditions recurring is re-enabled, but its checked state
     * is left as it was.
     */
    private fun applyAlertTypeVisibility(formState: AddOrEditAlertFormState): AddOrEditAlertFormState {
        return when {
            formState.alertTypeSpinnerState.selectedAlertType.isPercent ->
                formState.copy(
                    oneTimeIntervalTypeRadioButtonState = formState.oneTimeIntervalTypeRadioButtonState.copy(
                        isChecked = true
                    ),
                    recurringIntervalTypeRadioButtonState = formState.recurringIntervalTypeRadioButtonState.copy(
                        isChecked = false, isEnabled = false
                    )
                )

            else -> formState.copy(
                recurringIntervalTypeRadioButtonState = formState.recurringIntervalTypeRadioButtonState.copy(
                    isEnabled = true
                )
            )
        }
    }

    /**
     * Chooses how the value field is formatted: percent conditions get a fixed number of integral
     * places, and value conditions use the pair's quote currency and rate precision.
     */
    private fun updateValueRule(formState: AddOrEditAlertFormState): AddOrEditAlertFormState {
        return formState.copy(
            valueInputState = when {
                formState.alertTypeSpinnerState.selectedAlertType.isPercent ->
                    formState.valueInputState.copy(
                        type = NumberFormatting.Percent(
                            numberOfIntegralPlaces = when (formState.alertTypeSpinnerState.selectedAlertType) {
                                // Both percent conditions must be listed here; any other condition
                                // reporting isPercent falls through to error() and throws.
                                AlertCondition.DROPS_BELOW_PERCENT -> 2
                                AlertCondition.EXCEEDS_PERCENT -> 4
                                else -> error("invalid state")
                            }
                        )
                    )

                else -> {
                    val first = formState.firstCurrencyNamePickerState.currencyCode
                    val second = formState.secondCurrencyNamePickerState.currencyCode
                    // Falls back to Default when either currency is missing or the repository has
                    // no market for the built code, e.g. first = "BTC" with second = null.
                    when {
                        first != null && second != null ->
                            marketService.getCurrency(
                                marketCodeHelper.buildMarketCode(
                                    firstCurrencyName = first,
                                    secondCurrencyName = second
                                )
                            )?.let { market ->
                                formState.valueInputState.copy(
                                    type = NumberFormatting.Currency(
                                        currencyName = market.secondCurrency.currencyCode,
                                        numberOfDecimalPlaces = market.ratePrecision
                                    )
                                )
                            } ?: formState.valueInputState.copy(
                                type = NumberFormatting.Default
                            )

                        else -> formState.valueInputState.copy(type = NumberFormatting.Default)
                    }
                }
            }
        )
    }

    /**
     * In add mode, clears the second currency whenever the pair is incomplete or the repository
     * says it is not enabled, e.g. first = "A", second = "B" with isPairEnabled false leaves
     * second = null. In edit mode the loaded pair is never cleared.
     */
    private fun updatePairValidation(formState: AddOrEditAlertFormState): AddOrEditAlertFormState {
        val isEditMode = checkNotNull(editMode) { "isEditMode required" }

        val first = formState.firstCurrencyNamePickerState.currencyCode
        val second = formState.secondCurrencyNamePickerState.currencyCode

        val shouldReset = if (isEditMode)
            false
        else
            first == null || second == null || marketService.isPairEnabled(first, second).not()

        return if (shouldReset) {
            formState.copy(
                secondCurrencyNamePickerState =
                    formState.secondCurrencyNamePickerState.copy(
                        currencyCode = null
                    )
            )
        } else {
            formState
        }
    }

    // Applies all derived rules to a draft state and decides whether it can be submitted
    @Synchronized
    private fun recomputeFormState(formState: AddOrEditAlertFormState) = formState
        .let(::applyAlertTypeVisibility)
        .let(::updateValueRule)
        .let(::applyEditModeCurrency)
        .let(::updatePairValidation)
        .run {
            val noInternetConnection = userDataService.isNotificationsEnabled()
            // An empty or unparseable value yields null here, which keeps the submit button
            // disabled.
            val valueNumber = valueInputState.value?.let(DecimalParser::parseOrNull)

            // Submit is recomputed on every pass, so the isEnabled given by startNewAlert or
            // loadAlert is always replaced.
            copy(
                submitButtonState = submitButtonState.copy(
                    isEnabled = valueNumber != null &&
                            firstCurrencyNamePickerState.currencyCode != null &&
                            secondCurrencyNamePickerState.currencyCode != null &&
                            noInternetConnection.not()
                )
            )
        }

    /**
     * The update lambda returns null to signal "no change". In that case nothing is recomputed or
     * emitted.
     */
    private fun updateFormState(
        update: (AddOrEditAlertFormState) -> AddOrEditAlertFormState?
    ) {
        stateLock.withLock {
            // Before a form has been started or loaded there is no state, and the edit is silently
            // dropped.
            val currentFormState = formStateSubject.value ?: return

            update(currentFormState)?.let { updatedDraft ->
                val updatedFormState = recomputeFormState(updatedDraft)
                formStateSubject.accept(updatedFormState)
            }
        }
    }

    /**
     * Maps the stored alert type one-to-one onto the form's condition; the when is exhaustive, so
     * a new AlertType constant will not compile until it is mapped here.
     */
    private fun AlertType.toDomainAlertType(): AlertCondition = when (this) {
        AlertType.DROPS_BELOW_VALUE -> AlertCondition.DROPS_BELOW_VALUE
        AlertType.EXCEEDS_VALUE -> AlertCondition.EXCEEDS_VALUE
        AlertType.DROPS_BELOW_PERCENT -> AlertCondition.DROPS_BELOW_PERCENT
        AlertType.EXCEEDS_PERCENT -> AlertCondition.EXCEEDS_PERCENT
    }

    /**
     * Gives the value format for a loaded alert using the same digits as updateValueRule: value
     * alerts take the market's quote currency and precision, and percent alerts take 2 or 4.
     */
    private fun Alert.toValueCondition(market: Market): NumberFormatting = when (type) {
        AlertType.DROPS_BELOW_VALUE, AlertType.EXCEEDS_VALUE -> NumberFormatting.Currency(
            currencyName = market.secondCurrency.currencyCode,
            numberOfDecimalPlaces = market.ratePrecision
        )

        AlertType.DROPS_BELOW_PERCENT -> NumberFormatting.Percent(2)
        AlertType.EXCEEDS_PERCENT -> NumberFormatting.Percent(4)
    }

    /**
     * Checks one-time and unchecks recurring without touching any currency field. The change still
     * goes through the full recompute.
     */
    override fun requestFirstCurrency() {
        updateFormState { currentFormState ->
            currentFormState.copy(
                oneTimeIntervalTypeRadioButtonState = currentFormState.oneTimeIntervalTypeRadioButtonState.copy(
                    isChecked = true
                ),
                recurringIntervalTypeRadioButtonState = currentFormState.recurringIntervalTypeRadioButtonState.copy(
                    isChecked = false
                ),
            )
        }
    }

    /**
     * Mirror of requestFirstCurrency: checks recurring and unchecks one-time. If a percent
     * condition is selected, applyAlertTypeVisibility then forces one-time back on.
     */
    override fun requestSecondCurrency() {
        updateFormState { currentFormState ->
            currentFormState.copy(
                oneTimeIntervalTypeRadioButtonState = currentFormState.oneTimeIntervalTypeRadioButtonState.copy(
                    isChecked = false
                ),
                recurringIntervalTypeRadioButtonState = currentFormState.recurringIntervalTypeRadioButtonState.copy(
                    isChecked = true
                )
            )
        }
    }

    override fun startNewAlert() {
        stateLock.withLock {
            // The mode must be set before recomputeFormState runs, because the rule functions
            // require it.
            editMode = false
            // The empty form selects EXCEEDS_VALUE with no currencies. The recompute keeps the
            // second picker disabled and submit off until a pair and a parseable value exist.
            formStateSubject.accept(
                recomputeFormState(
                    AddOrEditAlertFormState(
                        submitButtonState = SubmitButtonState(
                            type = FormMode.ADD,
                            isEnabled = false
                        ),
                        oneTimeIntervalTypeRadioButtonState = RadioButtonState(
                            isChecked = true,
                            isEnabled = true
                        ),
                        recurringIntervalTypeRadioButtonState = RadioButtonState(
                            isChecked = false,
                            isEnabled = true
                        ),
                        firstCurrencyNamePickerState = MarketCurrencyPickerState(
                            currencyCode = null,
                            isEnabled = true,
                        ),
                        secondCurrencyNamePickerState = MarketCurrencyPickerState(
                            currencyCode = null,
                            isEnabled = false,
                        ),
                        alertTypeSpinnerState = AlertTypeSpinnerState(
                            selectedAlertType = AlertCondition.EXCEEDS_VALUE
                        ),
                        valueInputState = ValueInputState(
                            value = null,
                            type = NumberFormatting.Default,
                        )
                    )
                )
            )
        }
    }

    /**
     * Uses safe calls, so it returns null instead of throwing when no form state exists yet.
     */
    override fun getSecondCurrencyName(): String? =
        formStateSubject.value?.secondCurrencyNamePickerState?.currencyCode

    override fun getFirstCurrencyName(): String? =
        formStateSubject.value?.firstCurrencyNamePickerState?.currencyCode

    override fun loadAlert(alert: Alert) {
        stateLock.withLock {
            // Set before recomputing so the pickers stay locked and the loaded pair is not cleared
            // by pair validation.
            editMode = true
            // The state is built straight from the alert. recomputeFormState then derives the
            // value format again from the selected condition and a repository lookup of the pair,
            // and it applies the percent interval rule.
            formStateSubject.accept(
                recomputeFormState(
                    AddOrEditAlertFormState(
                        oneTimeIntervalTypeRadioButtonState = RadioButtonState(
                            isChecked = alert.intervalType == IntervalType.ONE_TIME,
                            isEnabled = true,
                        ),
                        recurringIntervalTypeRadioButtonState = RadioButtonState(
                            isChecked = alert.intervalType == IntervalType.RECURRING,
                            isEnabled = true
                        ),
                        firstCurrencyNamePickerState = MarketCurrencyPickerState(
                            currencyCode = alert.market.firstCurrency.currencyCode,
                            isEnabled = false
                        ),
                        secondCurrencyNamePickerState = MarketCurrencyPickerState(
                            currencyCode = alert.market.secondCurrency.currencyCode,
                            isEnabled = false
                        ),
                        valueInputState = ValueInputState(
                            value = alert.value.toPlainString(),
                            type = alert.toValueCondition(alert.market)
                        ),
                        alertTypeSpinnerState = AlertTypeSpinnerState(
                            selectedAlertType = alert.type.toDomainAlertType()
                        ),
                        submitButtonState = SubmitButtonState(
                            isEnabled = false,
                            type = FormMode.EDIT
                        ),
                    )
                )
            )
        }
    }

    /**
     * Always emits, even when the code is unchanged. In add mode the recompute enables the second
     * picker and may clear a second currency that no longer forms an enabled pair.
     */
    override fun setFirstCurrencyName(newFirstCurrencyName: String) =
        updateFormState { currentFormState ->
            currentFormState.copy(
                firstCurrencyNamePickerState =
                    currentFormState.firstCurrencyNamePickerState.copy(currencyCode = newFirstCurrencyName)
            )
        }

    /**
     * Returns null when the text is unchanged, so repeating the same value emits nothing.
     */
    override fun setValue(newValue: String) =
        updateFormState { currentFormState ->

            if (newValue != currentFormState.valueInputState.value) {
                currentFormState.copy(
                    valueInputState = currentFormState.valueInputState.copy(
                        value = newValue
                    )
                )
            } else null
        }

    override fun setSecondCurrencyName(newSecondCurrencyName: String) =
        updateFormState { currentFormState ->
            currentFormState.copy(
                secondCurrencyNamePickerState =
                    currentFormState.secondCurrencyNamePickerState.copy(currencyCode = newSecondCurrencyName)
            )
        }

    /**
     * Only a different condition triggers a recompute. That recompute can switch the value format
     * between percent and currency and force the one-time interval.
     */
    override fun setAlertType(newAlertType: AlertCondition) =
        updateFormState { currentFormState ->
            if (newAlertType != currentFormState.alertTypeSpinnerState.selectedAlertType) {
                currentFormState.copy(
                    alertTypeSpinnerState = currentFormState.alertTypeSpinnerState.copy(
                        selectedAlertType = newAlertType
                    )
                )
            } else null
        }
}
