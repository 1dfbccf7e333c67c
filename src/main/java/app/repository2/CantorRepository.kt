/*
 * Declares the currency exchange operations: an availability check that CantorViewModel runs, a
 * rate refresh, a quote for an amount between two codes, and creating the exchange transaction.
 */
package app.repository2

import app.cantor.exchange.CantorExchangeResult
import app.cantor.exchange.ExchangeDetails
import io.reactivex.Completable
import io.reactivex.Single
import java.math.BigDecimal
import ui.Balance

interface CantorRepository {

    fun checkCantorAvailability(): Completable

    fun refreshCantorRates(): Completable

    fun getCantorRate(
        source: String,
        target: String,
        amount: BigDecimal
    ): Single<ExchangeDetails>

    /**
     * Both source and target amounts come from the caller. Balance here is ui.Balance, not the
     * wallet.Balance that CurrencyDataSource uses.
     */
    fun createCantorTransaction(
        source: Balance,
        target: Balance,
        sourceAmount: BigDecimal,
        targetAmount: BigDecimal
    ): Single<CantorExchangeResult>
}
