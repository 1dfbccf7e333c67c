/*
 * Declares trading calls as RxJava sources, each keyed by some mix of TransactionType,
 * OperationMethod and currency Strings. Order placement, market orders and cancellation are
 * Completables that emit no value. Limits, details, quote, balance, estimated cost, deposit
 * address and history are Singles. Amounts and estimated costs travel as BigDecimal, while the
 * rate passed to placeOrder and the emitted quote are Strings.
 */
package app.exchange.api

import app.ixmedor.model.AccountsConnectionStatus
import app.ixmedor.model.TransactionType
import app.payment2.DepositOrWithdrawalDetails
import app.payment2.OperationLimits
import app.payment2.OperationMethod
import app.payment2.PaymentCardsWithCustomerDetails
import io.reactivex.Single
import java.math.BigDecimal

interface TradeApi {
    /**
     * The symbol may be null here, while submitMarketOrder and getQuote require one.
     */
    fun placeOrder(
        orderType: OperationMethod,
        firstCurrency: String,
        secondCurrency: String,
        symbol: String?,
        amount: BigDecimal,
        rate: String,
    ): io.reactivex.Completable

    /**
     * The symbol is a BigDecimal here but a String elsewhere, and firstCurrency is nullable only
     * in this method.
     */
    fun getMinimumAmount(
        firstCurrency: String?,
        symbol: BigDecimal,
        precision: String,
    ): Single<OperationLimits>

    fun getTradeDetails(
        first: TransactionType,
        firstCurrency: String,
        secondCurrency: String,
    ): Single<PaymentCardsWithCustomerDetails>

    fun cancelOrder(
        from: TransactionType,
        currency: String,
        firstCurrency: String,
        secondCurrency: String,
    ): io.reactivex.Completable

    fun getQuote(
        name: String,
        firstCurrency: String,
        symbol: String,
        second: BigDecimal,
    ): Single<String>

    fun getBalance(from: TransactionType, code: String): Single<DepositOrWithdrawalDetails>

    fun getEstimatedCost(
        tradeType: TransactionType,
        orderType: OperationMethod,
        firstCurrency: String,
        secondCurrency: String,
        amount: BigDecimal,
    ): Single<BigDecimal>

    fun submitMarketOrder(
        orderType: OperationMethod,
        firstCurrency: String,
        symbol: String,
        amount: BigDecimal,
    ): io.reactivex.Completable

    fun getDepositAddress(
        tradeType: TransactionType,
        type: String,
        firstCurrency: String,
    ): Single<String>

    fun getTransactionHistory(
        currencyType: TransactionType,
        orderType: OperationMethod,
        firstCurrency: String,
        secondCurrency: String,
    ): Single<AccountsConnectionStatus>
}
