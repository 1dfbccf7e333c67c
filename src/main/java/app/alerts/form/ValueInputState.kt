/*
 * Text in the value input, possibly null, and the digit limits that apply to it.
 */
package app.alerts.form

data class ValueInputState(
    val value: String?,
    val type: NumberFormatting
)
