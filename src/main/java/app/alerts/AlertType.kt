/*
 * The four conditions an alert can take: below or above, by value or percent.
 */
package app.alerts

enum class AlertType {
    DROPS_BELOW_VALUE,
    EXCEEDS_VALUE,
    DROPS_BELOW_PERCENT,
    EXCEEDS_PERCENT
}
