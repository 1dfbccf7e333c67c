/*
 * State of one currency picker: its code, which may be null, and whether it is enabled.
 */
package app.alerts.form

data class MarketCurrencyPickerState(
    val currencyCode: String?,
    val isEnabled: Boolean
)
