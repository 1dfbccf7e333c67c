/*
 * Holds the alert condition currently selected in the alert type spinner.
 */
package app.alerts.form

data class AlertTypeSpinnerState(
    val selectedAlertType: AlertCondition
)
