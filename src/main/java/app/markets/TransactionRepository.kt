/*
 * Declares the deposit, withdrawal and order operations as Rx types: calls that yield a value
 * return Single, and calls that only need to finish or fail return Completable. Several methods
 * take a TransactionType, an OperationMethod or both, alongside string identifiers such as a
 * balance id or currency.
 */
package app.markets

import app.ixmedor.model.AccountsConnectionStatus
import app.ixmedor.model.TransactionType
import io.reactivex.Completable
import io.reactivex.Single
import app.payment2.DepositOrWithdrawalDetails
import app.payment2.OperationLimits
import app.payment2.OperationMethod
import app.payment2.PaymentCardsWithCustomerDetails
import java.math.BigDecimal

interface TransactionRepository {
    fun getTransactionHistory(transactionType: TransactionType, depositOperation: OperationMethod, transaction: String, transactionId: String): Single<AccountsConnectionStatus>
    fun getDepositAddress(transactionType: TransactionType, transaction: String, balanceId: String): Single<String>
    /**
     * Returns a Single of String, while createTransaction returns Completable, so of the two only
     * this call hands a value back.
     */
    fun requestWithdrawal(currency: String, balanceId: String, address: String, memo: BigDecimal): Single<String>
    fun estimateCost(transactionType: TransactionType, withdrawalOperation: OperationMethod, currency: String, balanceId: String, address: BigDecimal): Single<BigDecimal>
    /**
     * address is nullable here, as currency is in getQuote, so implementations have to accept a
     * call without one.
     */
    fun createTransaction(withdrawalOperation: OperationMethod, currency: String, balanceId: String, address: String?, memo: BigDecimal, fee: String): Completable
    fun getOrderDetails(transactionType: TransactionType, transaction: String, transactionId: String): Single<PaymentCardsWithCustomerDetails>
    fun getQuote(currency: String?, balanceid: BigDecimal, country: String): Single<OperationLimits>
    fun cancelOrder(transactionType: TransactionType, market: String, orderId: String, country: String): Completable
    fun updateTransaction(withdrawalOperation: OperationMethod, currency: String, balanceId: String, address: BigDecimal): Completable
    fun getOrder(transactionType: TransactionType, originalClientOrderId: String): Single<DepositOrWithdrawalDetails>
}
