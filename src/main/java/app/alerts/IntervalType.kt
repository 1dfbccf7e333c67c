/*
 * The two interval kinds an alert can have: one-time or recurring.
 */
package app.alerts

enum class IntervalType {
    ONE_TIME,
    RECURRING
}
