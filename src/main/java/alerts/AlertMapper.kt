/*
 * Turns a successful page of alerts into list rows for display. toAlerts walks the page's items in
 * order, and the private helpers derive each row's condition, arrow direction and interval icon
 * from the alert's type, interval type and the alert's own market. The mapper keeps no state
 * between calls. When the result reports that not every page is loaded yet, one empty item is
 * appended after the alert rows.
 */
package alerts

import alert.AlertCondition
import alert.AlertListItem
import alert.Direction
import alert.Frequency
import app.alerts.Alert
import app.alerts.AlertType
import app.alerts.IntervalType
import app.alerts.form.DisplayableValueWithCurrencyFormatting
import app.alerts.form.DisplayableValueWithPercentageFormatting
import app.ixmedor.model.Market
import app.exchange.presentation.RatePrecision
import app.pagination.PaginatedList

/**
 * Util mapper methods for alerts.
 */
class AlertMapper {
    /**
     * Every alert type has a branch. Value alerts carry only the alert value as a currency amount,
     * while percent alerts carry the percentage and also the trigger price it stands for.
     */
    private fun toAlertCondition(alert: Alert, market: Market): AlertCondition =
        when (alert.type) {
            AlertType.EXCEEDS_VALUE -> AlertCondition.ExceedsValue(toValueLimit(alert, market))
            AlertType.DROPS_BELOW_VALUE -> AlertCondition.DropsBelowValue(toValueLimit(alert, market))
            AlertType.EXCEEDS_PERCENT -> AlertCondition.ExceedsPercent(
                percentageValue = toPriceSpec(alert),
                triggerPrice = toPercentLimit(alert, market)
            )
            AlertType.DROPS_BELOW_PERCENT -> AlertCondition.DropsBelowPercent(
                percentageValue = toPriceSpec(alert),
                triggerPrice = toPercentLimit(alert, market)
            )
        }

    /**
     * The two exceed types point up and the two drop types point down, matching the condition
     * branches above.
     */
    private fun toDirection(alert: Alert) =
        when (alert.type) {
            AlertType.EXCEEDS_VALUE, AlertType.EXCEEDS_PERCENT -> Direction.UP
            AlertType.DROPS_BELOW_VALUE, AlertType.DROPS_BELOW_PERCENT -> Direction.DOWN
        }

    /**
     * The trigger price uses the market's rate precision as it stands, whereas toValueLimit lets
     * RatePrecision.getMaxPrecision pick the decimal places.
     */
    private fun toPercentLimit(alert: Alert, market: Market): DisplayableValueWithCurrencyFormatting =
        DisplayableValueWithCurrencyFormatting(
            value = alert.triggerPrice,
            currencyCode = market.secondCurrency.currencyCode,
            numberOfDecimalPlaces = market.ratePrecision
        )

    /**
     * The amount is in the market's second currency, with decimal places chosen from both the
     * alert value and the market precision.
     */
    private fun toValueLimit(alert: Alert, market: Market): DisplayableValueWithCurrencyFormatting =
        DisplayableValueWithCurrencyFormatting(
            value = alert.value,
            currencyCode = market.secondCurrency.currencyCode,
            numberOfDecimalPlaces = RatePrecision.getMaxPrecision(alert.value, market.ratePrecision)
        )

    /**
     * A percentage always gets two decimal places, whatever the market precision is.
     */
    private fun toPriceSpec(alert: Alert): DisplayableValueWithPercentageFormatting =
        DisplayableValueWithPercentageFormatting(
            value = alert.value,
            numberOfDecimalPlaces = 2
        )

    /**
     * Each interval type maps to exactly one frequency.
     */
    private fun toAlertType(alert: Alert) =
        when (alert.intervalType) {
            IntervalType.ONE_TIME -> Frequency.ONE_TIME
            IntervalType.RECURRING -> Frequency.RECURRING
        }

    /**
     * The condition is built from each alert's own market, so one page may mix currencies and
     * precisions.
     */
    fun toAlerts(result: PaginatedList.Result.Success<Alert>): List<AlertListItem> {
        val alerts =
            result.items.map { alert ->
                AlertListItem.AlertItem(
                    id = alert.id,
                    marketCode = alert.market.marketCode,
                    firstCurrencyCode = alert.market.firstCurrency.currencyCode,
                    secondCurrencyCode = alert.market.secondCurrency.currencyCode,
                    alertDescriptionType = toAlertCondition(alert, alert.market),
                    arrowIconType = toDirection(alert),
                    intervalIconType = toAlertType(alert)
                )
            }
        // If the page has no items but more pages remain, the list holds only the empty item.
        return if (!result.allPagesLoaded) {
            alerts + AlertListItem.EmptyItem
        } else {
            alerts
        }
    }
}
