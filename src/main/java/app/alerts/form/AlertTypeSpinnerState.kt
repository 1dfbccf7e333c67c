package app.alerts.form

/**
 * Only one alert condition is selected at a time.
 */
internal data class AlertTypeSpinnerState(
    val selectedAlertType: AlertCondition
)
