/*
 * Carries an edited alert's id, type, market code, interval and value; the empty companion lets
 * extension functions be declared on it.
 */
package app.alerts

import java.math.BigDecimal

data class EditedAlertData(
        val id: String,
        val type: AlertType,
        val marketCode: String,
        val intervalType: IntervalType,
        val value: BigDecimal
) {
    companion object
}
