/*
 * Exposes deposit and withdrawal operations by handing each call to a TransactionRepository,
 * mostly one to one under different method names. Nearly every method adds observeOn with the
 * provider's main scheduler, which leaves the repository work on its own thread and moves only
 * result delivery to main. Three methods reshape the result: order types are taken out of the
 * order, a connection status becomes a boolean, and payment cards are reordered with active ones
 * first. getAccountBalance and getAvailableOrderTypes read the same repository call.
 */
package app.interactor

import app.ixmedor.model.AccountsConnectionStatus
import app.ixmedor.model.TransactionType
import app.markets.TransactionRepository
import app.payment2.DepositOrWithdrawalDetails
import app.payment2.OperationLimits
import app.payment2.OperationMethod
import app.payment2.PaymentCardsWithCardNumberLimit
import app.payment2.PaymentCardsWithCustomerDetails
import app.repository2.CantorTransactionRepository
import core.api.AccountRequestProvider
import io.reactivex.Completable
import io.reactivex.Single
import java.math.BigDecimal

class OperationService(
        private val depositAndWithdrawalRepository: TransactionRepository,
        private val schedulersProvider: AccountRequestProvider
) : CantorTransactionRepository {

    override fun createOrder(operationMethod: OperationMethod, currencyCode: String, balanceId: String, requestKey: String?,
                             amount: BigDecimal, twoFactorAuthToken: String): Completable {
        // A null requestKey is passed on unchanged, as is the two-factor token; this method adds
        // nothing but the main-thread delivery.
        return depositAndWithdrawalRepository
                .createTransaction(operationMethod, currencyCode, balanceId, requestKey, amount, twoFactorAuthToken)
                .observeOn(schedulersProvider.main)
    }

    override fun getOrderDetails(operationType: TransactionType, currencyCode: String, balanceId: String): Single<PaymentCardsWithCustomerDetails> {
        // This is the only method that adds no observeOn, so its result is delivered on whatever
        // thread the repository emits on. getPaymentInfo makes the same call but sorts the cards
        // and delivers on main.
        return depositAndWithdrawalRepository.getOrderDetails(operationType, currencyCode, balanceId)
    }

    override fun cancelOrder(operationType: TransactionType, cardId: String, currencyCode: String, balanceId: String): Completable {
        return depositAndWithdrawalRepository
                .cancelOrder(operationType, cardId, currencyCode, balanceId)
                .observeOn(schedulersProvider.main)
    }

    override fun getAccountBalance(operationType: TransactionType, currencyCode: String): Single<DepositOrWithdrawalDetails> {
        // Emits the whole order for the operation type and currency, where getAvailableOrderTypes
        // keeps only its list of allowed methods.
        return depositAndWithdrawalRepository
                .getOrder(operationType, currencyCode)
                .observeOn(schedulersProvider.main)
    }

    override fun estimateAmount(operationType: TransactionType, operationMethod: OperationMethod, currencyCode: String, balanceId: String, amount: BigDecimal): Single<BigDecimal> {
        return depositAndWithdrawalRepository
                .estimateCost(operationType, operationMethod, currencyCode, balanceId, amount)
                .observeOn(schedulersProvider.main)
    }

    override fun confirmOrder(operationMethod: OperationMethod, currencyCode: String, balanceId: String, amount: BigDecimal): Completable {
        return depositAndWithdrawalRepository
                .updateTransaction(operationMethod, currencyCode, balanceId, amount)
                .observeOn(schedulersProvider.main)
    }

    override fun createOrderReference(currencyCode: String, balanceId: String, cardId: String, amount: BigDecimal): Single<String> {
        return depositAndWithdrawalRepository
                .requestWithdrawal(currencyCode, balanceId, cardId, amount)
                .observeOn(schedulersProvider.main)
    }

    override fun getExchangeRate(requestId: String?, amount: BigDecimal, currencyCode: String): Single<OperationLimits> {
        // A null requestId is handed to getQuote unchanged.
        return depositAndWithdrawalRepository
                .getQuote(requestId, amount, currencyCode)
                .observeOn(schedulersProvider.main)
    }

    override fun getOrderStatus(operationType: TransactionType, currencyCode: String, balanceId: String): Single<String> {
        return depositAndWithdrawalRepository
                .getDepositAddress(operationType, currencyCode, balanceId)
                .observeOn(schedulersProvider.main)
    }

    override fun getAvailableOrderTypes(operationType: TransactionType, currencyCode: String): Single<List<OperationMethod>> {
        // The map comes before observeOn, so extracting allowedOperationMethods happens on the
        // repository's thread and only the finished list is delivered on main.
        return depositAndWithdrawalRepository
                .getOrder(operationType, currencyCode)
                .map { it.allowedOperationMethods }
                .observeOn(schedulersProvider.main)
    }

    override fun checkSufficientFunds(operationType: TransactionType, operationMethod: OperationMethod, currencyCode: String, balanceId: String): Single<Boolean> {
        // Emits true only for ACCOUNTS_CONNECTED; any other status maps to false. An error from
        // the repository is passed on as an error, not as false.
        return depositAndWithdrawalRepository
                .getTransactionHistory(operationType, operationMethod, currencyCode, balanceId)
                .map { it == AccountsConnectionStatus.ACCOUNTS_CONNECTED }
                .observeOn(schedulersProvider.main)
    }

    override fun getPaymentInfo(operationType: TransactionType, currencyCode: String, balanceId: String): Single<PaymentCardsWithCardNumberLimit> {
        // The comparator swaps its arguments, which sorts in descending order, and sortedWith is
        // stable. For a Boolean isActive, [inactive A, active B, inactive C] becomes [B, A, C].
        // The card number limit is copied from customerDetails unchanged.
        return depositAndWithdrawalRepository
                .getOrderDetails(operationType, currencyCode, balanceId)
                .map { details ->
                    // Cards sorted by isActive in descending order
                    PaymentCardsWithCardNumberLimit(
                            details.paymentCards.sortedWith { card1, card2 -> compareValues(card2.isActive, card1.isActive) },
                            details.customerDetails.cardNumberLimit)
                }
                .observeOn(schedulersProvider.main)
    }
}
