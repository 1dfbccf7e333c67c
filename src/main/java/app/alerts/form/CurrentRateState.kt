/*
 * Current rate shown on the form: either nothing, or a value with currency formatting.
 */
package app.alerts.form

sealed class CurrentRateState {
    object Empty: CurrentRateState()
    data class Filled(val currentRate: DisplayableValueWithCurrencyFormatting): CurrentRateState()
}
