/*
 * Tells the form whether to add a new alert or edit the one with alertId.
 */
package app.alerts.form

sealed class AlertFormTarget {
    object Add: AlertFormTarget()
    data class Edit(val alertId: String): AlertFormTarget()
}
