/*
 * Lists five funds operations, each with a fixed code string; for ADD and SUBTRACT the code
 * differs from the constant's name.
 */
package app.exchange.model

enum class FundsOperation(val code: String) {
    ADD("ADD_FUNDS"),
    SUBTRACT("SUBTRACT_FUNDS"),
    WITHDRAWAL_SUBTRACT_FUNDS("WITHDRAWAL_SUBTRACT_FUNDS"),
    FIAT_CANTOR_SUBTRACT_FUNDS("FIAT_CANTOR_SUBTRACT_FUNDS"),
    FIAT_CANTOR_ADD_FUNDS("FIAT_CANTOR_ADD_FUNDS"),
}
