/*
 * Declares a one-shot Single load of all wallets as a list of CurrencyDetails.
 */
package app.markets

import app.currency3.CurrencyDetails
import io.reactivex.Single

interface WalletRepository {
    fun getWallets(): Single<List<CurrencyDetails>>
}
