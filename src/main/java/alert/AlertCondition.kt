/*
 * Models the four ways an alert can trigger: rising above or falling below a percentage, which
 * also carries the resulting trigger price, or crossing a fixed currency value, each held as
 * preformatted display values.
 */
package alert

import app.alerts.form.DisplayableValueWithCurrencyFormatting
import app.alerts.form.DisplayableValueWithPercentageFormatting

sealed class AlertCondition() {

    data class ExceedsPercent(
        val percentageValue: DisplayableValueWithPercentageFormatting,
        val triggerPrice: DisplayableValueWithCurrencyFormatting,
    ) : AlertCondition()

    data class DropsBelowPercent(
        val percentageValue: DisplayableValueWithPercentageFormatting,
        val triggerPrice: DisplayableValueWithCurrencyFormatting,
    ) : AlertCondition()

    data class ExceedsValue(
        val value: DisplayableValueWithCurrencyFormatting,
    ) : AlertCondition()

    data class DropsBelowValue(
        val value: DisplayableValueWithCurrencyFormatting,
    ) : AlertCondition()

}
