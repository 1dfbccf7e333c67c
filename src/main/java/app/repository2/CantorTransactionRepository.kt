/*
 * Declares the order operations around deposits, withdrawals and exchanges. These cover creating,
 * confirming, cancelling and inspecting orders, plus lookups for balance, estimates, rates, funds
 * and available methods. Calls are keyed by TransactionType or OperationMethod together with
 * currency codes, and every result comes back as an RxJava Single or Completable.
 */
package app.repository2

import app.ixmedor.model.TransactionType
import app.payment2.DepositOrWithdrawalDetails
import app.payment2.OperationLimits
import app.payment2.OperationMethod
import app.payment2.PaymentCardsWithCardNumberLimit
import app.payment2.PaymentCardsWithCustomerDetails
import io.reactivex.Completable
import io.reactivex.Single
import java.math.BigDecimal

interface CantorTransactionRepository {

    /**
     * cardId is null for methods without a card; twoFaToken unlocks a withdrawal.
     */
    fun createOrder(
        method: OperationMethod,
        currencyCode: String,
        balanceId: String,
        cardId: String?,
        amount: BigDecimal,
        twoFaToken: String
    ): Completable

    /**
     * Shares its parameter shape with cancelOrder and getPaymentInfo, but returns cards together
     * with customer details.
     */
    fun getOrderDetails(
        source: TransactionType,
        orderId: String,
        target: String
    ): Single<PaymentCardsWithCustomerDetails>

    /**
     * amount is a String here, unlike the BigDecimal amounts in the other methods of this
     * interface.
     */
    fun cancelOrder(source: TransactionType, orderId: String, target: String, amount: String): Completable

    fun getAccountBalance(
        transactionType: TransactionType,
        currencyCode: String
    ): Single<DepositOrWithdrawalDetails>

    fun estimateAmount(
        type: TransactionType,
        method: OperationMethod,
        currencyCode: String,
        balanceId: String,
        value: BigDecimal
    ): Single<BigDecimal>

    fun confirmOrder(
        operationMethod: OperationMethod,
        sourceCurrency: String,
        targetCurrency: String,
        amount: BigDecimal
    ): Completable

    /**
     * Yields a String reference for an existing orderId and currency pair.
     */
    fun createOrderReference(
        orderId: String,
        sourceCurrency: String,
        targetCurrency: String,
        amount: BigDecimal
    ): Single<String>

    /**
     * sourceCurrency is the only nullable currency code in this interface, and the result is
     * OperationLimits rather than a bare rate.
     */
    fun getExchangeRate(
        sourceCurrency: String?,
        amount: BigDecimal,
        targetCurrency: String
    ): Single<OperationLimits>

    fun getOrderStatus(
        transactionType: TransactionType,
        sourceCurrency: String,
        targetCurrency: String
    ): Single<String>

    /**
     * Yields OperationMethod values for a transaction type and currency; createOrder,
     * estimateAmount, confirmOrder and checkSufficientFunds take values of that type.
     */
    fun getAvailableOrderTypes(
        type: TransactionType,
        currency: String
    ): Single<List<OperationMethod>>

    fun checkSufficientFunds(
        transactionType: TransactionType,
        operationMethod: OperationMethod,
        sourceCurrency: String,
        targetCurrency: String
    ): Single<Boolean>

    /**
     * Like getOrderDetails, but keyed by paymentId and returning cards with a card number limit.
     */
    fun getPaymentInfo(
        source: TransactionType,
        paymentId: String,
        target: String
    ): Single<PaymentCardsWithCardNumberLimit>
}
