/*
 * Retrofit interface for endpoints that take caller-supplied headers: offers and stop offers,
 * trade history, deposit details and addresses, balances, per-pair trading configuration and
 * mobile notification settings. Every method takes a header map that Retrofit adds to the request
 * as given, so the caller must build any headers these calls need. Each method returns an RxJava
 * Single that emits the parsed response once or an error, and with Retrofit's RxJava adapter the
 * request is sent only on subscription. The paths have no leading slash, so they resolve against
 * the Retrofit instance's base URL.
 */
package net.ixmedor.bitcoin.api

import app.exchange.model.BalanceIdPair
import app.exchange.model.BalanceNameRequest
import app.exchange.model.BalanceResponse2
import app.exchange.model.BalancesResponse
import app.exchange.model.CurrencyResponse
import app.exchange.model.NewBalanceRequest
import app.exchange.model.OperationHistoryResponse
import app.exchange.model.StringDataResponse
import api.ApiResponse
import api.ConfigResponse
import io.reactivex.Single
import app.notifications.model.NotificationSettingsResponse
import app.notifications.model.TokenRequest
import app.notifications.model.TopicListResponse
import market.offers.HistoryPage
import market.offers.ItemsResult
import market.offers.MarketOffer
import market.offers.OfferRequest
import market.offers.OfferResult
import market.offers.OffersResult
import market.offers.StopOfferRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface PrivateIxmeDorApi {

    @GET("trading/offer/{currency-pair}")
    fun getOffersForCurrencyPair(
        @HeaderMap headers: Map<String, String>,
        @Path(value = "currency-pair") currencyPair: String
    ): Single<ItemsResult>

    @GET("trading/offer")
    fun getOffers(
        @HeaderMap headers: Map<String, String>
    ): Single<ItemsResult>

    @GET("trading/stop/offer")
    fun getStopOffers(
        @HeaderMap headers: Map<String, String>
    ): Single<OffersResult>

    @GET("trading/stop/offer/{currency-pair}")
    fun getStopOffersByMarket(
        @HeaderMap headers: Map<String, String>,
        @Path(value = "currency-pair") currencyPair: String
    ): Single<OffersResult>

    @DELETE("trading/offer/{offer_id}")
    fun deleteOffer(
        @HeaderMap headers: Map<String, String>,
        @Path("offer_id") offerId: String
    ): Single<ApiResponse>

    /**
     * Unlike deleteOffer, removing a stop offer needs the pair as well as the id, giving
     * trading/stop/offer/{pair}/{id}.
     */
    @DELETE("trading/stop/offer/{currency-pair}/{id}")
    fun deleteStopOffer(
        @HeaderMap headers: Map<String, String>,
        @Path(value = "currency-pair") currencyPair: String,
        @Path(value = "id") offerId: String
    ): Single<ApiResponse>

    /**
     * With encoded = true, Retrofit inserts queryJson into the URL without percent-encoding it, so
     * the caller must pass a string that is already encoded.
     */
    @GET("trading/history/transactions")
    fun getOffersHistory(@HeaderMap headers: Map<String, String>, @Query(value = "query", encoded = true) queryJson: String): Single<HistoryPage>

    /**
     * createOffer sends a MarketOffer and gets back an OfferResult, while createStopOffer below
     * sends an OfferRequest to the stop path.
     */
    @POST("trading/offer/{currency-pair}")
    fun createOffer(@HeaderMap headers: Map<String, String>,
        @Path(value = "currency-pair") currencyPair: String,
        @Body offer: MarketOffer): Single<OfferResult>

    @POST("trading/stop/offer/{currency-pair}")
    fun createStopOffer(@HeaderMap headers: Map<String, String>,
                        @Path(value = "currency-pair") currencyPair: String,
                        @Body offer: OfferRequest): Single<StopOfferRequest>

    @GET("payments/currency/{currency}/deposit")
    fun getCurrencyDepositDetails(@HeaderMap headers: Map<String, String>, @Path(value = "currency") currencyName: String): Single<CurrencyResponse>

    @GET("payments/crypto-address/{selectedBalance}")
    fun getBalanceAddress(@HeaderMap headers: Map<String, String>, @Path(value = "selectedBalance") selectedBalance: String): Single<StringDataResponse>

    /**
     * The same encoded query rule as getOffersHistory applies: queryJson must already be
     * URL-encoded.
     */
    @GET("balances/IXMEDOR/history")
    fun getBalanceOperationsHistory(@HeaderMap headers: Map<String, String>, @Query(value = "query", encoded = true) queryJson: String): Single<OperationHistoryResponse>

    @GET("balances/IXMEDOR/balance")
    fun getAllBalances(@HeaderMap headers: Map<String, String>): Single<BalancesResponse>

    /**
     * The value passed as offerId fills the balance_id segment, so it must be a balance id. This
     * PUT targets one entry of the collection that getAllBalances reads and addNewBalance extends.
     */
    @PUT("balances/IXMEDOR/balance/{balance_id}")
    fun renameBalance(@HeaderMap headers: Map<String, String>, @Path("balance_id") offerId: String, @Body req: BalanceNameRequest): Single<ApiResponse>

    @POST("balances/IXMEDOR/balance")
    fun addNewBalance(@HeaderMap headers: Map<String, String>, @Body body: NewBalanceRequest): Single<BalanceResponse2>

    @GET("trading/config/{currency-pair}")
    fun getUserConfigForPair(
        @HeaderMap headers: Map<String, String>,
        @Path(value = "currency-pair") currencyPair: String
    ): Single<ConfigResponse>

    /**
     * Shares its path with getUserConfigForPair: GET reads the pair's configuration and this POST
     * writes it.
     */
    @POST("trading/config/{currency-pair}")
    fun setCurrencyPairConfig(
        @HeaderMap headers: Map<String, String>,
        @Path(value = "currency-pair") currencyPair: String,
        @Body body: BalanceIdPair
    ): Single<ApiResponse>

    @GET("user-notifications/mobile/configuration/user/topic")
    fun getNotificationConfiguration(
        @HeaderMap headers: Map<String, String>
    ): Single<NotificationSettingsResponse>

    @PUT("user-notifications/mobile/configuration/user/token")
    fun updateNotificationTokenAndLanguageCode(
            @HeaderMap headers: Map<String, String>,
            @Body request: TokenRequest
    ): Single<ApiResponse>

    /**
     * Posts to the same path that getNotificationConfiguration reads, sending the map of flags as
     * the body.
     */
    @POST("user-notifications/mobile/configuration/user/topic")
    fun changeNotificationConfiguration(@HeaderMap headers: Map<String, String>, @Body settings: Map<String,Boolean>): Single<ApiResponse>

    @GET("user-notifications/mobile/notification/topic")
    fun getNotificationTopics(@HeaderMap headers: Map<String, String>): Single<TopicListResponse>

}
