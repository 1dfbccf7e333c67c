/*
 * Submit button state: whether it is enabled and which form mode it submits.
 */
package app.alerts.form

data class SubmitButtonState(
    val isEnabled: Boolean,
    val type: FormMode
)
