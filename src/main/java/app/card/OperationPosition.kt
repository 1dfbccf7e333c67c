/*
 * Names where an operation sits in a sequence, or that it stands alone.
 */
package app.card

enum class OperationPosition {
    ONLY_ONE,
    FIRST,
    MIDDLE,
    LAST
}
