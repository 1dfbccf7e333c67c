/*
 * Tells whether a condition compares against a percentage; only the two PERCENT cases are true.
 */
package app.alerts.form

internal val AlertCondition.isPercent: Boolean
    get() = when (this) {
        AlertCondition.EXCEEDS_VALUE -> false
        AlertCondition.DROPS_BELOW_VALUE -> false
        AlertCondition.EXCEEDS_PERCENT -> true
        AlertCondition.DROPS_BELOW_PERCENT -> true
    }
