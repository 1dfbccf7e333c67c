/*
 * Declares wallet operations: refreshing, paged transaction listing with String page keys,
 * creating an address and toggling visibility.
 */
package app.repository2

import app.transactions.Transaction
import io.reactivex.Completable
import io.reactivex.Single
import pagination.ListWithPaginationInfo

interface WalletRepository {

    fun refreshWallets(): Completable

    /**
     * currencyCode is nullable only here among these methods.
     */
    fun getWalletBalance(currencyCode: String?): Single<ListWithPaginationInfo<Transaction, String>>

    fun createWalletAddress(currencyCode: String): Completable

    fun setWalletVisibility(currencyCode: String, visible: Boolean): Completable
}
