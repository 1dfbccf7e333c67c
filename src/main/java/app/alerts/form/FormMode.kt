/*
 * Whether the form adds a new alert or edits an existing one.
 */
package app.alerts.form

enum class FormMode {
    ADD,
    EDIT
}
