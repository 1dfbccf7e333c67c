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
     * Value alerts get a currency limit. Percent alerts get a percentage spec plus a currency
     * limit from the trigger price.
     */
    private fun toAlertCondition(alert: Alert, market: Market): AlertCondition =
        when (alert.getType()) {
            AlertType.EXCEEDS_VALUE -> AlertCondition.ExceedsValueCondition(toValueLimit(alert, market))
            AlertType.DROPS_BELOW_VALUE -> AlertCondition.DropsBelowValueCondition(toValueLimit(alert, market))
            AlertType.EXCEEDS_PERCENT -> AlertCondition.ExceedsPercentCondition(
                priceSpec = toPriceSpec(alert),
                percentLimit = toPercentLimit(alert, market)
            )
            AlertType.DROPS_BELOW_PERCENT -> AlertCondition.DropsBelowPercentCondition(
                priceSpec = toPriceSpec(alert),
                percentLimit = toPercentLimit(alert, market)
            )
        }

    /**
     * Both EXCEEDS types map to UP and both DROPS_BELOW types to DOWN.
     */
    private fun toDirection(alert: Alert) =
        when (alert.getType()) {
            AlertType.EXCEEDS_VALUE, AlertType.EXCEEDS_PERCENT -> Direction.UP
            AlertType.DROPS_BELOW_VALUE, AlertType.DROPS_BELOW_PERCENT -> Direction.DOWN
        }

    /**
     * Uses the trigger price, not the alert value, formatted in the market's second currency at
     * the market precision.
     */
    private fun toPercentLimit(alert: Alert, market: Market): DisplayableValueWithCurrencyFormatting =
        DisplayableValueWithCurrencyFormatting(
            inputValueString = alert.getTriggerPrice(),
            currency = market.getSecondCurrency().getCode(),
            ratePrecision = market.getRatePrecision()
        )

    /**
     * Precision comes from both the entered value and the market's rate precision, through
     * RatePrecision.getMaxPrecision.
     */
    private fun toValueLimit(alert: Alert, market: Market): DisplayableValueWithCurrencyFormatting =
        DisplayableValueWithCurrencyFormatting(
            inputValueString = alert.getValue(),
            currency = market.getSecondCurrency().getCode(),
            ratePrecision = RatePrecision.getMaxPrecision(alert.getValue(), market.getRatePrecision())
        )

    /**
     * For percent alerts the alert value is the percentage, shown with 2 decimal places.
     */
    private fun toPriceSpec(alert: Alert): DisplayableValueWithPercentageFormatting =
        DisplayableValueWithPercentageFormatting(
            inputValueString = alert.getValue(),
            percentageValuePrecision = 2
        )

    private fun toAlertType(alert: Alert) =
        when (alert.getIntervalType()) {
            IntervalType.ONE_TIME -> Frequency.ONE_TIME
            IntervalType.RECURRING -> Frequency.RECURRING
        }

    fun toAlerts(result: PaginatedList.LoadResult.Success<Alert>): List<AlertListItem> {
        val alerts =
            result.getItems().map { alert ->
                AlertListItem.AlertItem(
                    id = alert.getId(),
                    marketCode = alert.getMarket().getMarketCode(),
                    firstCurrencyCode = alert.getMarket().getFirstCurrency().getCode(),
                    secondCurrencyCode = alert.getMarket().getSecondCurrency().getCode(),
                    alertCondition = toAlertCondition(alert, alert.getMarket()),
                    direction = toDirection(alert),
                    frequency = toAlertType(alert)
                )
            }
        // Adds EmptyItem as the last element while more pages remain. Once all pages are loaded
        // the list holds only alerts.
        return if (!result.isAllPagesLoaded()) {
            alerts + AlertListItem.EmptyItem
        } else {
            alerts
        }
    }
}
