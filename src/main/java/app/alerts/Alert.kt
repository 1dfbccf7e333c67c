/*
 * Describes one alert: its id, market, condition type, interval, value and trigger price.
 */
package app.alerts

import app.ixmedor.model.Market
import java.math.BigDecimal

data class Alert(
        val id: String,
        val market: Market,
        val type: AlertType,
        val intervalType: IntervalType,
        val value: BigDecimal,
        val triggerPrice: BigDecimal
)
