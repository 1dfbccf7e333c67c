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
)
