/*
 * Whether an alert fires once or repeatedly, shown as the interval icon.
 */
package alert

enum class Frequency {
    ONE_TIME, RECURRING
}
