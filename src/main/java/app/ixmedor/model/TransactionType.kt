/*
 * The direction of a funds movement: money coming in as a deposit or going out as a withdrawal.
 */
package app.ixmedor.model

enum class TransactionType {
    DEPOSIT,
    WITHDRAWAL
}
