/*
 * Declares the authenticated REST calls as a Retrofit interface. Retrofit fills each {placeholder}
 * from the @Path argument of the same name, appends @Query values, serialises @Body objects
 * through its configured converter, and returns an RxJava Single that emits one decoded reply or
 * an error. Paths that start with a slash resolve against the server root. Relative paths such as
 * balances/... are appended to the base URL's path, and both kinds are mixed here. Two-factor
 * calls produce the token that withdrawFunds needs in its TwoFactorAuthToken header.
 */
package net.ixmedor.bitcoin.data.network.rest

import io.reactivex.Single
import java.math.BigDecimal
import net.ixmedor.bitcoin.data.model.request.AddBalanceRequest
import net.ixmedor.bitcoin.data.model.request.UpdateBalanceNameRequest
import net.ixmedor.bitcoin.data.model.request.alert.AddAlertRequest
import net.ixmedor.bitcoin.data.model.request.alert.EditAlertRequest
import net.ixmedor.bitcoin.data.model.request.cantor.AcceptRegulationsRequest
import net.ixmedor.bitcoin.data.model.request.cantor.CantorExchangeRequest
import net.ixmedor.bitcoin.data.model.request.depositandwithdrawal.CreateTwoFactorAuthenticationOperationRequestBody
import net.ixmedor.bitcoin.data.model.request.depositandwithdrawal.DeactivatePaymentCardRequestBody
import net.ixmedor.bitcoin.data.model.request.depositandwithdrawal.DepositFundsRequestBody
import net.ixmedor.bitcoin.data.model.request.depositandwithdrawal.GetAddPaymentCardUrlRequestBody
import net.ixmedor.bitcoin.data.model.request.depositandwithdrawal.GetAuthTokenRequestBody
import net.ixmedor.bitcoin.data.model.request.depositandwithdrawal.GetFinalValueRequestBody
import net.ixmedor.bitcoin.data.model.request.depositandwithdrawal.GetPaymentCardsAndCustomerDetailsRequestBody
import net.ixmedor.bitcoin.data.model.request.depositandwithdrawal.WithdrawFundsRequestBody
import net.ixmedor.bitcoin.data.model.response.AddBalanceResponse
import net.ixmedor.bitcoin.data.model.response.BalanceResponse
import net.ixmedor.bitcoin.data.model.response.IxmedorApiResponse
import net.ixmedor.bitcoin.data.model.response.GetAgreementsResponse
import net.ixmedor.bitcoin.data.model.response.GetTradingStatusResponseDto
import net.ixmedor.bitcoin.data.model.response.OffersResponse
import net.ixmedor.bitcoin.data.model.response.UpdateBalanceNameResponse
import net.ixmedor.bitcoin.data.model.response.UserDetailsResponse
import net.ixmedor.bitcoin.data.model.response.ZndResponse
import net.ixmedor.bitcoin.data.model.response.alert.AddAlertResponse
import net.ixmedor.bitcoin.data.model.response.alert.EditAlertResponse
import net.ixmedor.bitcoin.data.model.response.alert.GetAlertResponse
import net.ixmedor.bitcoin.data.model.response.alert.GetAlertsResponse
import net.ixmedor.bitcoin.data.model.response.alert.RemoveAlertResponse
import net.ixmedor.bitcoin.data.model.response.cantor.AcceptRegulationsResponse
import net.ixmedor.bitcoin.data.model.response.cantor.CantorExchangeRateResponse
import net.ixmedor.bitcoin.data.model.response.cantor.CantorExchangeResponse
import net.ixmedor.bitcoin.data.model.response.cantor.CantorMarketsResponse
import net.ixmedor.bitcoin.data.model.response.cantor.CantorRegulationsStatusResponse
import net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.ConfirmAgreementsResponse
import net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.CreateTwoFactorAuthenticationOperationResponse
import net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.DeactivatePaymentCardResponse
import net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.DepositFundsResponse
import net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.GetAccountIntegrationStatusResponse
import net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.GetAddPaymentCardUrlResponse
import net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.GetAuthTokenResponse
import net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.GetFinalValueResponse
import net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.GetPaymentCardsAndCustomerDetailsResponse
import net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.WithdrawFundsResponse
import net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.details.DepositOrWithdrawalDetailsResponse
import net.ixmedor.bitcoin.data.model.response.notification.DeleteAllNotificationsResponse
import net.ixmedor.bitcoin.data.model.response.notification.DeleteNotificationResponse
import net.ixmedor.bitcoin.data.model.response.notification.GetNotificationsResponse
import net.ixmedor.bitcoin.data.model.response.notification.MarkNotificationAsReadResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Callers get an instance from Retrofit.create rather than implementing it, and no request is sent
 * until the returned Single is subscribed.
 */
interface RetrofitPrivateIxmeDorApi {
    /**
     * addBalance posts to this same path, so the HTTP method alone selects reading the balances
     * versus creating one.
     */
    @GET("balances/IXMEDOR/balance")
    fun balances(): Single<IxmedorApiResponse<BalanceResponse>>

    @GET("trading/offer")
    fun getOffers(): Single<IxmedorApiResponse<OffersResponse>>

    /**
     * This is the only call whose result is not wrapped in IxmedorApiResponse, so the JSON is
     * decoded straight into the DTO.
     */
    @GET("/rest/trading/user/trading-status")
    fun getTradingStatus(): Single<GetTradingStatusResponseDto>

    @POST("balances/IXMEDOR/balance")
    fun addBalance(@Body request: AddBalanceRequest): Single<IxmedorApiResponse<AddBalanceResponse>>

    /**
     * Retrofit percent-encodes path values, so a slash inside balanceId is escaped and does not
     * add a URL segment.
     */
    @PUT("balances/IXMEDOR/balance/{balanceId}")
    fun updateBalanceName(
        @Path("balanceId") balanceId: String,
        @Body request: UpdateBalanceNameRequest
    ): Single<IxmedorApiResponse<UpdateBalanceNameResponse>>

    @GET("/rest/auth/{appId}/agreements")
    fun getAgreements(
        @Path("appId") appId: String
    ): Single<IxmedorApiResponse<GetAgreementsResponse>>

    /**
     * The body is a bare list of strings, serialised on its own rather than inside a request
     * object.
     */
    @POST("/rest/auth/{appId}/agreements/confirm")
    fun confirmAgreements(
        @Path("appId") appId: String,
        @Body body: List<String>
    ): Single<IxmedorApiResponse<ConfirmAgreementsResponse>>

    @GET("/rest/auth/{appId}/user/IXMEDOR")
    fun getUserDetails(
        @Path("appId") appId: String
    ): Single<IxmedorApiResponse<UserDetailsResponse>>

    /**
     * A null page is left out of the query string, so page = null with size = 20 requests
     * auth/{appId}/notifications?size=20. size is sent on every call.
     */
    @GET("auth/{appId}/notifications")
    fun getNotifications(
        @Path("appId") appId: String,
        @Query("page") page: String?,
        @Query("size") size: Int,
    ): Single<IxmedorApiResponse<GetNotificationsResponse>>

    /**
     * Retrofit binds arguments by annotation name, not position: the notification id comes first
     * here although appId comes first in the URL, so positional callers must pass the id first.
     */
    @POST("auth/{appId}/notifications/{id}/read")
    fun markNotificationAsRead(
        @Path("id") id: String,
        @Path("appId") appid: String,
    ): Single<IxmedorApiResponse<MarkNotificationAsReadResponse>>

    /**
     * Takes its arguments in the same order as markNotificationAsRead; only the HTTP method
     * differs from the read call's target.
     */
    @DELETE("auth/{appId}/notifications/{id}")
    fun deleteNotification(
        @Path("id") id: String,
        @Path("appId") appid: String,
    ): Single<IxmedorApiResponse<DeleteNotificationResponse>>

    @DELETE("auth/{appId}/notifications")
    fun deleteAllNotifications(
        @Path("appId") appid: String,
    ): Single<IxmedorApiResponse<DeleteAllNotificationsResponse>>

    /**
     * The context query is fixed in the annotation, so every call sends context=EARN and no
     * argument can change it.
     */
    @GET("/rest/znd-bridge/sign-in?context=EARN")
    fun signInZnd(): Single<IxmedorApiResponse<ZndResponse>>

    @POST("crypto_alert/alerts")
    fun addAlert(@Body request: AddAlertRequest): Single<IxmedorApiResponse<AddAlertResponse>>

    /**
     * All three query values are sent on every call, and sort is passed through verbatim without
     * checking.
     */
    @GET("crypto_alert/alerts")
    fun getAlerts(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("sort") sort: String
    ): Single<IxmedorApiResponse<GetAlertsResponse>>

    @GET("/rest/cantor_service/markets")
    fun getCantorMarkets(): Single<IxmedorApiResponse<CantorMarketsResponse>>

    /**
     * All three values become path segments, so amount goes out in whatever text form the caller
     * built: "100.5" yields .../rates/{source}/{target}/100.5.
     */
    @GET("/rest/cantor_service/rates/{sourceCurrency}/{targetCurrency}/{amount}")
    fun getExchangeRate(
        @Path("sourceCurrency") sourceCurrency: String,
        @Path("targetCurrency") targetCurrency: String,
        @Path("amount") amount: String,
    ): Single<IxmedorApiResponse<CantorExchangeRateResponse>>

    /**
     * Fetching, editing and removing one alert share the path crypto_alert/alerts/{id}, told apart
     * only by GET, PUT and DELETE.
     */
    @GET("crypto_alert/alerts/{id}")
    fun getAlert(@Path("id") id: String): Single<IxmedorApiResponse<GetAlertResponse>>

    @PUT("crypto_alert/alerts/{id}")
    fun editAlert(
        @Path("id") id: String,
        @Body request: EditAlertRequest
    ): Single<IxmedorApiResponse<EditAlertResponse>>

    @DELETE("crypto_alert/alerts/{id}")
    fun removeAlert(@Path("id") id: String): Single<IxmedorApiResponse<RemoveAlertResponse>>

    /**
     * The regulation kind is fixed in the path, while acceptCantorRegulations sends what is
     * accepted in its request body.
     */
    @GET("/rest/regulations-management/regulations/status/FIAT_CANTOR")
    fun getCantorStatus(): Single<IxmedorApiResponse<CantorRegulationsStatusResponse>>

    @POST("/rest/regulations-management/regulations/accept")
    fun acceptCantorRegulations(
        @Body request: AcceptRegulationsRequest,
    ): Single<IxmedorApiResponse<AcceptRegulationsResponse>>

    /**
     * Parameter order is the reverse of the URL order (currency comes first in the path), which
     * matters only to positional callers.
     */
    @GET("payments/currency/{currency}/{operationTypeName}")
    fun getDetailsForOperationType(
        @Path("operationTypeName") operationTypeName: String,
        @Path("currency") currency: String
    ): Single<IxmedorApiResponse<DepositOrWithdrawalDetailsResponse>>

    /**
     * This call and the three customs calls below build an identical request line, with the same
     * method, path template and balance query. The body is the only thing that differs, and the
     * declared return type only decides how the reply is decoded. Although typed nullable, a null
     * body is refused by Retrofit when the request is built.
     */
    @POST("/rest/payments/{operationTypeName}/{operationMethodName}/{currency}/customs")
    fun getPaymentCardsAndCustomerDetailsForOperationType(
        @Path("operationTypeName") operationTypeName: String,
        @Path("operationMethodName") operationMethodName: String,
        @Path("currency") currency: String,
        @Query("balance") balance: String,
        @Body body: GetPaymentCardsAndCustomerDetailsRequestBody?
    ): Single<IxmedorApiResponse<GetPaymentCardsAndCustomerDetailsResponse>>

    /**
     * Retrofit turns amount into text with its default string conversion unless a converter
     * supplies one. For example, 12.50 is sent as amount=12.50.
     */
    @GET("/rest/payments/withdrawal/{operationMethodName}/{currency}/{balanceId}/amount-with-provision")
    fun getFinalValueForWithdrawal(
        @Path("operationMethodName") operationMethodName: String,
        @Path("currency") currency: String,
        @Path("balanceId") balanceId: String,
        @Query("amount") amount: BigDecimal
    ): Single<IxmedorApiResponse<GetFinalValueResponse>>

    /**
     * balance is the first segment here, unlike getFinalValueForWithdrawal where the balance id
     * comes last. The two-factor token travels only in the header, never in the body.
     */
    @POST("/rest/payments/withdrawal/{balance}/{operationMethodName}/{currency}/start")
    fun withdrawFunds(
        @Path("operationMethodName") operationMethodName: String,
        @Path("currency") currency: String,
        @Path("balance") balance: String,
        @Header("TwoFactorAuthToken") twoFactorAuthToken: String,
        @Body request: WithdrawFundsRequestBody?
    ): Single<IxmedorApiResponse<WithdrawFundsResponse>>

    /**
     * The deposit preview is a POST with a body, whereas the withdrawal preview is a GET with the
     * amount in the query.
     */
    @POST("/rest/payments/deposit/{operationMethodName}/{currency}/disposable-amount")
    fun getFinalValueForDeposit(
        @Path("operationMethodName") operationMethodName: String,
        @Path("currency") currency: String,
        @Body body: GetFinalValueRequestBody?
    ): Single<IxmedorApiResponse<GetFinalValueResponse>>

    /**
     * Unlike withdrawFunds, deposits send no two-factor header.
     */
    @POST("/rest/payments/deposit/{balance}/{operationMethodName}/{currency}/start")
    fun depositFunds(
        @Path("operationMethodName") operationMethodName: String,
        @Path("currency") currency: String,
        @Path("balance") balance: String,
        @Body request: DepositFundsRequestBody?
    ): Single<IxmedorApiResponse<DepositFundsResponse>>

    /**
     * Same request line as the other customs calls; only GetAddPaymentCardUrlRequestBody
     * distinguishes it.
     */
    @POST("/rest/payments/{operationTypeName}/{operationMethodName}/{currency}/customs")
    fun getAddPaymentCardUrl(
        @Path("operationTypeName") operationTypeName: String,
        @Path("operationMethodName") operationMethodName: String,
        @Path("currency") currency: String,
        @Query("balance") balance: String,
        @Body body: GetAddPaymentCardUrlRequestBody?
    ): Single<IxmedorApiResponse<GetAddPaymentCardUrlResponse>>

    /**
     * Same request line as the other customs calls; the card to deactivate is identified only
     * through the body.
     */
    @POST("/rest/payments/{operationTypeName}/{operationMethodName}/{currency}/customs")
    fun deactivatePaymentCardOfOperationType(
        @Path("operationTypeName") operationTypeName: String,
        @Path("operationMethodName") operationMethodName: String,
        @Path("currency") currency: String,
        @Query("balance") balance: String,
        @Body request: DeactivatePaymentCardRequestBody?
    ): Single<IxmedorApiResponse<DeactivatePaymentCardResponse>>

    /**
     * The map is serialised as a key/value object, so an empty map still sends an empty object
     * rather than omitting the body.
     */
    @POST("/rest/payments/{operationTypeName}/{operationMethodName}/{currency}/customs")
    fun checkAccountIntegration(
        @Path("operationTypeName") operationTypeName: String,
        @Path("operationMethodName") operationMethodName: String,
        @Path("currency") currency: String,
        @Query("balance") balance: String,
        @Body body: Map<String, String>
    ): Single<IxmedorApiResponse<GetAccountIntegrationStatusResponse>>

    /**
     * The trailing slash is part of the path and is sent as written.
     */
    @POST("/rest/auth/{appId}/2fauth/")
    fun createTwoFactorAuthenticationOperation(
        @Path("appId") appId: String,
        @Body request: CreateTwoFactorAuthenticationOperationRequestBody?
    ): Single<IxmedorApiResponse<CreateTwoFactorAuthenticationOperationResponse>>

    /**
     * authId names the two-factor operation whose code is posted; its reply is where the
     * withdrawal header value is obtained.
     */
    @POST("/rest/auth/{appId}/2fauth/code/{authId}")
    fun getAuthToken(
        @Path("appId") appId: String,
        @Path("authId") authId: String,
        @Body body: GetAuthTokenRequestBody?
    ): Single<IxmedorApiResponse<GetAuthTokenResponse>>

    @POST("/rest/cantor_service/exchanges")
    fun cantorExchange(@Body request: CantorExchangeRequest): Single<IxmedorApiResponse<CantorExchangeResponse>>
}
