/*
 * Lists the four alert conditions: exceeding or dropping below a value or a percentage.
 */
package app.alerts.form

enum class AlertCondition {
    EXCEEDS_VALUE,
    DROPS_BELOW_VALUE,
    EXCEEDS_PERCENT,
    DROPS_BELOW_PERCENT
}
