/*
 * Input for a new alert: market code, type, interval and value, with no id yet.
 */
package app.alerts

import java.math.BigDecimal

data class NewAlertData(
        val marketCode: String,
        val type: AlertType,
        val intervalType: IntervalType,
        val value: BigDecimal
) {
    companion object
}
