/*
 * Exposes balances as currencies. A single lookup takes the first value of a live balance stream,
 * while the full list comes from a one-shot fetch of all balances.
 */
package app.repository

import app.balance3.BalancesRepository
import ui.Balance
import app.markets.CurrencyRepository as BalanceProvider
import io.reactivex.Maybe
import io.reactivex.Single

class BalanceRepository(
        private val balancesDataSource: BalancesRepository
) : BalanceProvider {

    override fun getCurrency(balanceId: String): Maybe<Balance> {
        // firstElement ends the subscription after one value; if the stream completes empty, the
        // Maybe completes without a balance.
        return balancesDataSource.observeBalance(balanceId).firstElement()
    }

    override fun getAllCurrencies(): Single<List<Balance>> {
        return balancesDataSource.fetchBalancesOnce()
    }
}
