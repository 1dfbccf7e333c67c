/*
 * Implements the transaction repository by handing each call, unchanged, to one TradeApi method
 * and returning its stream as is. No scheduler, caching or error handling is added here, so
 * threading and failures are whatever the API streams carry. Several interface names differ from
 * the API call they use, so a change should be traced through the API method, not the repository
 * name.
 */
package app.repository

import app.ixmedor.model.AccountsConnectionStatus
import app.ixmedor.model.TransactionType
import app.exchange.api.TradeApi
import app.markets.TransactionRepository
import app.payment2.DepositOrWithdrawalDetails
import app.payment2.OperationLimits
import app.payment2.OperationMethod
import app.payment2.PaymentCardsWithCustomerDetails
import io.reactivex.Completable
import io.reactivex.Single
import java.math.BigDecimal

class DepositWithdrawalRepository(
    private val depositAndWithdrawalRemoteRestDataSource: TradeApi
) : TransactionRepository {

    override fun getQuote(paymentId: String?, amount: BigDecimal, currencyCode: String): Single<OperationLimits> {
        // The quote here is the API's minimum-amount check; paymentId may be null and is passed
        // through as such.
        return depositAndWithdrawalRemoteRestDataSource.getMinimumAmount(paymentId, amount, currencyCode)
    }

    override fun cancelOrder(operationType: TransactionType, cardId: String, currencyCode: String, balanceId: String): Completable {
        return depositAndWithdrawalRemoteRestDataSource.cancelOrder(operationType, cardId, currencyCode, balanceId)
    }

    override fun getOrderDetails(
        operationType: TransactionType,
        currencyCode: String,
        balanceId: String
    ): Single<PaymentCardsWithCustomerDetails> {
        return depositAndWithdrawalRemoteRestDataSource.getTradeDetails(operationType, currencyCode, balanceId)
    }

    override fun estimateCost(
        operationType: TransactionType,
        operationMethod: OperationMethod,
        currencyCode: String,
        balanceId: String,
        amount: BigDecimal
    ): Single<BigDecimal> {
        return depositAndWithdrawalRemoteRestDataSource.getEstimatedCost(operationType, operationMethod, currencyCode, balanceId, amount)
    }

    override fun updateTransaction(
        operationMethod: OperationMethod,
        currencyCode: String,
        balanceId: String,
        amount: BigDecimal
    ): Completable {
        // updateTransaction submits a market order and carries no transaction type or card.
        return depositAndWithdrawalRemoteRestDataSource.submitMarketOrder(operationMethod, currencyCode, balanceId, amount)
    }

    override fun getOrder(operationType: TransactionType, currencyCode: String): Single<DepositOrWithdrawalDetails> {
        // getOrder reads the API's getBalance and yields the currency's deposit or withdrawal
        // details.
        return depositAndWithdrawalRemoteRestDataSource.getBalance(operationType, currencyCode)
    }

    override fun getDepositAddress(operationType: TransactionType, currencyCode: String, balanceId: String): Single<String> {
        return depositAndWithdrawalRemoteRestDataSource.getDepositAddress(operationType, currencyCode, balanceId)
    }

    override fun requestWithdrawal(
        currencyCode: String,
        balanceId: String,
        cardId: String,
        amount: BigDecimal
    ): Single<String> {
        // requestWithdrawal uses the API's getQuote and returns its string result.
        return depositAndWithdrawalRemoteRestDataSource.getQuote(currencyCode, balanceId, cardId, amount)
    }

    override fun createTransaction(
        operationMethod: OperationMethod,
        currencyCode: String,
        balanceId: String,
        cardId: String?,
        amount: BigDecimal,
        twoFactorAuthToken: String
    ): Completable {
        // Placing an order requires a two-factor token. cardId may be null and is forwarded as
        // null.
        return depositAndWithdrawalRemoteRestDataSource.placeOrder(operationMethod, currencyCode, balanceId, cardId, amount, twoFactorAuthToken)
    }

    override fun getTransactionHistory(
        operationType: TransactionType,
        operationMethod: OperationMethod,
        currencyCode: String,
        balanceId: String
    ): Single<AccountsConnectionStatus> {
        // This returns an accounts connection status from the API, not a list of transactions.
        return depositAndWithdrawalRemoteRestDataSource.getTransactionHistory(operationType, operationMethod, currencyCode, balanceId)
    }
}
