/*
 * Rows of an alert list: either a full alert with market, currency pair, condition, direction and
 * frequency, or an empty placeholder.
 */
package alert

sealed class AlertListItem() {

    data class AlertItem(
        val id: String,
        val marketCode: String,
        val firstCurrencyCode: String,
        val secondCurrencyCode: String,
        val alertDescriptionType: AlertCondition,
        val arrowIconType: Direction,
        val intervalIconType: Frequency,
    ) : AlertListItem()

    object EmptyItem : AlertListItem()

}
