/*
 * Checked and enabled flags for one radio button on the form.
 */
package app.alerts.form

data class RadioButtonState(
    val isChecked: Boolean,
    val isEnabled: Boolean
)
