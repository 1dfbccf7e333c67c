/*
 * Snapshot of every control on the alert add-or-edit form: two currency pickers, value input,
 * interval radio buttons, alert type spinner and submit button.
 */
package app.alerts.form

data class AddOrEditAlertFormState(
    val firstCurrencyNamePickerState: MarketCurrencyPickerState,
    val secondCurrencyNamePickerState: MarketCurrencyPickerState,
    val submitButtonState: SubmitButtonState,
    val valueInputState: ValueInputState,
    val oneTimeIntervalTypeRadioButtonState: RadioButtonState,
    val recurringIntervalTypeRadioButtonState: RadioButtonState,
    val alertTypeSpinnerState: AlertTypeSpinnerState
)
