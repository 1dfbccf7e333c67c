package ui

import app.currency3.Currency
import java.math.BigDecimal

/**
 * Funds for one currency of one user, with the available and locked parts kept apart from the
 * total.
 */
data class Balance(
    val id: String,
    val userId: String,
    val name: String,
    val currency: Currency,
    val availableFunds: BigDecimal,
    val totalFunds: BigDecimal,
    val lockedFunds: BigDecimal,
) {
    /** The balance's currency code, as the currency lists name it. */
    val code: String get() = currency.currencyCode

    /** What the currency selection shows and exchanges: the available funds. */
    val amount: BigDecimal get() = availableFunds

    /** The wallet id, as the balance cache names it. */
    val balanceWalletId: String get() = id
}
