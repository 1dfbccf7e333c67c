/*
 * Implements TradeApi by turning each call into a request to the private REST API for moving funds
 * between balances and payment methods, mostly cards. The calls withdraw or deposit funds, list,
 * deactivate or register cards, price an amount, start a two-factor operation and check account
 * integration. Each method builds path values and a request body from its arguments and calls one
 * endpoint. It then reduces the reply with mapSuccess, or with asCompletable when only success
 * matters. Each chain is subscribed on the scheduler from createHistoryRequest(), and no state is
 * kept between calls.
 */
package app.depositwithdraw

import app.ixmedor.model.AccountsConnectionStatus
import app.ixmedor.model.TransactionType
import core.api.AccountRequestProvider
import app.exchange.api.TradeApi
import app.payment.DepositWithdrawalMapper
import app.payment2.DepositOrWithdrawalDetails
import app.payment2.OperationLimits
import app.payment2.OperationMethod
import app.payment2.PaymentCardsWithCustomerDetails
import app.payment2.toRawValue
import app.util.mapSuccess
import app.util.asCompletable
import app.util.toLowerRoot
import app.util.toUpperRoot
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import java.math.BigDecimal
import net.ixmedor.bitcoin.data.model.request.depositandwithdrawal.CreateTwoFactorAuthenticationOperationRequestBody
import net.ixmedor.bitcoin.data.model.request.depositandwithdrawal.CreateTwoFactorAuthenticationOperationRequestBodyData
import net.ixmedor.bitcoin.data.model.request.depositandwithdrawal.DeactivatePaymentCardRequestBody
import net.ixmedor.bitcoin.data.model.request.depositandwithdrawal.DepositFundsRequestBody
import net.ixmedor.bitcoin.data.model.request.depositandwithdrawal.GetAddPaymentCardUrlRequestBody
import net.ixmedor.bitcoin.data.model.request.depositandwithdrawal.GetFinalValueRequestBody
import net.ixmedor.bitcoin.data.model.request.depositandwithdrawal.GetPaymentCardsAndCustomerDetailsRequestBody
import net.ixmedor.bitcoin.data.model.request.depositandwithdrawal.WithdrawFundsRequestBody
import net.ixmedor.bitcoin.data.network.rest.RetrofitPrivateIxmeDorApi

/**
 * The mapper converts TransactionType values to path names and reply data to app models. The gson
 * instance is used only to nest a JSON string inside the two-factor request.
 */
class DepositWithdrawRepositoryImpl(
    private val mapper: DepositWithdrawalMapper,
    private val retrofitPrivateIxmeDorApi: RetrofitPrivateIxmeDorApi,
    private val schedulersProvider: AccountRequestProvider,
    private val gson: Gson,
) : TradeApi {
    /**
     * Despite its name, this always issues a withdrawal: the method name is built with WITHDRAWAL,
     * whatever operationMethod is. The address goes out as cardId and may be null. The
     * twoFactorAuthToken is passed through as given, so the caller must already hold one.
     */
    override fun placeOrder(
        operationMethod: OperationMethod,
        currencyCode: String,
        balanceId: String,
        address: String?,
        amount: BigDecimal,
        twoFactorAuthToken: String,
    ): Completable {
        // The currency goes in the path through toLowerRoot and in the body through toUpperRoot,
        // so the two forms of the same code travel in one request.
        return retrofitPrivateIxmeDorApi.run {
            withdrawFunds(
                operationMethodName = operationMethod.toRawValue(TransactionType.WITHDRAWAL),
                currency = currencyCode.toLowerRoot(),
                balance = balanceId,
                twoFactorAuthToken = twoFactorAuthToken,
                request = WithdrawFundsRequestBody(
                    amount = amount,
                    cardId = address,
                    currency = currencyCode.toUpperRoot(),
                    source = "APP"
                )
            )
        }.asCompletable().subscribeOn(schedulersProvider.createHistoryRequest())
    }

    /**
     * Sends the LIST action for the card method of the given operation type. The single reply
     * yields both the card list and the customer limits.
     */
    override fun getTradeDetails(
        operationType: TransactionType,
        currencyCode: String,
        balanceId: String,
    ): Single<PaymentCardsWithCustomerDetails> {

        val lowerRoot = currencyCode.toLowerRoot()

        val body = GetPaymentCardsAndCustomerDetailsRequestBody("LIST", lowerRoot)


        return retrofitPrivateIxmeDorApi.getPaymentCardsAndCustomerDetailsForOperationType(
            operationTypeName = mapper.toOperationName(operationType),
            operationMethodName = OperationMethod.CARD.toRawValue(operationType),
            currency = lowerRoot,
            balance = balanceId,
            body = body
        ).mapSuccess {
            // Because when is used as an expression, every TransactionType needs a branch; adding
            // an enum value stops this from compiling until it is handled. DEPOSIT is mapped
            // through toWithdrawalCards and WITHDRAWAL through toDepositCards.
            val cards = when (operationType) {
                TransactionType.DEPOSIT -> mapper.toWithdrawalCards(it.data.cards)
                TransactionType.WITHDRAWAL -> mapper.toDepositCards(it.data.cards)
            }
            return@mapSuccess PaymentCardsWithCustomerDetails(cards, mapper.toCustomerLimits(it.data.customer))
        }.subscribeOn(schedulersProvider.createHistoryRequest())
    }

    /**
     * Sends the DEACTIVATE action for one cardId under the card method of the operation type. Only
     * success or failure is reported.
     */
    override fun cancelOrder(
        operationType: TransactionType,
        cardId: String,
        currencyCode: String,
        balanceId: String
    ): Completable {

        val lowerRoot = currencyCode.toLowerRoot()

        val body = DeactivatePaymentCardRequestBody(
            "DEACTIVATE", lowerRoot, cardId
        )

        return retrofitPrivateIxmeDorApi.deactivatePaymentCardOfOperationType(
            operationTypeName = mapper.toOperationName(operationType),
            operationMethodName = OperationMethod.CARD.toRawValue(operationType),
            currency = lowerRoot,
            balance = balanceId,
            request = body
        ).asCompletable().subscribeOn(schedulersProvider.createHistoryRequest())
    }

    /**
     * Needs no balance id, unlike the other calls. The reply's data is converted whole by
     * toOperationDetails.
     */
    override fun getBalance(
        operationType: TransactionType,
        currencyCode: String,
    ): Single<DepositOrWithdrawalDetails> {
        val lowerRoot = currencyCode.toLowerRoot()

        return retrofitPrivateIxmeDorApi.getDetailsForOperationType(
            operationTypeName = mapper.toOperationName(operationType),
            currency = lowerRoot
        ).mapSuccess {
            return@mapSuccess mapper.toOperationDetails(it.data)
        }.subscribeOn(schedulersProvider.createHistoryRequest())
    }


    /**
     * The two operation types reach different endpoints. A deposit sends the amount inside
     * GetFinalValueRequestBody and ignores balanceId. A withdrawal passes balanceId and amount as
     * separate arguments.
     */
    override fun getEstimatedCost(
        operationType: TransactionType,
        operationMethod: OperationMethod,
        currencyCode: String,
        balanceId: String,
        amount: BigDecimal
    ): Single<BigDecimal> {

        val lowerRoot = currencyCode.toLowerRoot()
        val request = when (operationType) {
            TransactionType.DEPOSIT -> retrofitPrivateIxmeDorApi.getFinalValueForDeposit(
                operationMethodName = operationMethod.toRawValue(operationType),
                currency = lowerRoot,
                body = GetFinalValueRequestBody(amount)
            )
            TransactionType.WITHDRAWAL -> retrofitPrivateIxmeDorApi.getFinalValueForWithdrawal(
                operationMethodName = operationMethod.toRawValue(operationType),
                currency = lowerRoot,
                balanceId = balanceId,
                amount = amount
            )
        }

        // The result is the raw data value from the reply, so the figure is whatever the server
        // computed. Nothing is recalculated here.
        return request.mapSuccess { it.data }.subscribeOn(schedulersProvider.createHistoryRequest())
    }

    /**
     * Deposits with no card (cardId is null), using the given operationMethod under the DEPOSIT
     * name. Unlike placeOrder, the body currency here is the toLowerRoot form.
     */
    override fun submitMarketOrder(
        operationMethod: OperationMethod,
        currencyCode: String,
        balanceId: String,
        amount: BigDecimal
    ): Completable {
        val lowerRoot = currencyCode.toLowerRoot()

        return retrofitPrivateIxmeDorApi.run {
            depositFunds(
                operationMethodName = operationMethod.toRawValue(TransactionType.DEPOSIT),
                currency = lowerRoot,
                balance = balanceId,
                request = DepositFundsRequestBody(
                    amount = amount,
                    cardId = null,
                    currency = lowerRoot,
                    source = "APP"
                )
            )
        }.asCompletable().subscribeOn(schedulersProvider.createHistoryRequest())
    }

    /**
     * Makes a card deposit for a chosen cardId and returns the paymentLink from the reply instead
     * of completing silently. The caller gets a link to follow.
     */
    override fun getQuote(
        currencyCode: String,
        balanceId: String,
        cardId: String,
        amount: BigDecimal
    ): Single<String> {
        val lowerRoot = currencyCode.toLowerRoot()

        return retrofitPrivateIxmeDorApi.run {
            depositFunds(
                operationMethodName = OperationMethod.CARD.toRawValue(TransactionType.DEPOSIT),
                currency = lowerRoot,
                balance = balanceId,
                request = DepositFundsRequestBody(
                    amount = amount,
                    cardId = cardId,
                    currency = lowerRoot,
                    source = "APP"
                )
            )
        }.mapSuccess { it.data.paymentLink }
            .subscribeOn(schedulersProvider.createHistoryRequest())
    }


    /**
     * Starts a WITHDRAW_FUNDS two-factor operation and returns its authId wrapped in
     * OperationLimits. Its data mirrors placeOrder's body: the amount, address as cardId, and the
     * currency from toUpperRoot.
     */
    override fun getMinimumAmount(
        address: String?,
        amount: BigDecimal,
        currencyCode: String
    ): Single<OperationLimits> {

        val lowerRoot = currencyCode.toUpperRoot()

        // The operation data is sent as a JSON string serialized by gson inside the outer body,
        // not as a nested object. The server receives it as text.
        val jsonStringData: String = gson.toJson(
            CreateTwoFactorAuthenticationOperationRequestBodyData(
                amount = amount,
                cardId = address,
                source = "APP",
                currency = lowerRoot
            )
        )

        val body = CreateTwoFactorAuthenticationOperationRequestBody(
            "WITHDRAW_FUNDS", jsonStringData
        )

        // A fixed identifier string is passed as the first argument on every call. It does not
        // depend on any input.
        return retrofitPrivateIxmeDorApi.createTwoFactorAuthenticationOperation(
            "88b3b3e8-3434-4b20-ba0c-95f1f41d8215",
            body
        ).mapSuccess { OperationLimits(it.authId) }
                .subscribeOn(schedulersProvider.createHistoryRequest())
    }

    /**
     * Sends the REGISTER action for the card method of the operation type. It returns the
     * redirectUrl from the reply, not a crypto address.
     */
    override fun getDepositAddress(
        operationType: TransactionType,
        currencyCode: String,
        balanceId: String
    ): Single<String> {
        val lowerRoot = currencyCode.toLowerRoot()
        val body = GetAddPaymentCardUrlRequestBody(
            source = "APP",
            action = "REGISTER",
            currency = lowerRoot,
        )


        return retrofitPrivateIxmeDorApi.getAddPaymentCardUrl(
            operationTypeName = mapper.toOperationName(operationType),
            currency = lowerRoot,
            operationMethodName = OperationMethod.CARD.toRawValue(operationType),
            balance = balanceId,
            body = body,
        ).mapSuccess {
            it.data.redirectUrl
        }.subscribeOn(schedulersProvider.createHistoryRequest())
    }

    /**
     * Despite its name, this checks account integration status. The body is a one-entry map whose
     * type is GetAccountIntegrationStatus.
     */
    override fun getTransactionHistory(
        operationType: TransactionType,
        operationMethod: OperationMethod,
        currencyCode: String,
        balanceId: String
    ): Single<AccountsConnectionStatus> {

        val lowerRoot = currencyCode.toLowerRoot()

        val map: Map<String, String> = mapOf(
            "type" to "GetAccountIntegrationStatus"
        )

        // The returned status text is converted through AccountsConnectionStatus.fromValue. How an
        // unknown value is handled depends on that function.
        return retrofitPrivateIxmeDorApi.checkAccountIntegration(
            operationTypeName = mapper.toOperationName(operationType),
            operationMethodName = operationMethod.toRawValue(operationType),
            currency = lowerRoot,
            balance = balanceId,
            body = map
        ).mapSuccess { AccountsConnectionStatus.fromValue(it.data.status) }
            .subscribeOn(schedulersProvider.createHistoryRequest())
    }
}
