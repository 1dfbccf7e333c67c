package app.alerts.form

/**
 * value is the raw text typed, and is null when nothing has been entered.
 */
internal data class ValueInputState(
    val value: String?,
    val type: NumberFormatting
)
