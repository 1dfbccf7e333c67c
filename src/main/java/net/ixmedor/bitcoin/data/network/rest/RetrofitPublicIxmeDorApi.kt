/*
 * Declares the unauthenticated market-data calls as a Retrofit interface that returns RxJava
 * Singles, each reply wrapped in IxmedorApiResponse. Every path here is relative, so each is
 * appended to the base URL's path. This differs from the absolute /rest/... paths used by the
 * private interface.
 */
package net.ixmedor.bitcoin.data.network.rest

import io.reactivex.Single
import net.ixmedor.bitcoin.data.model.response.IxmedorApiResponse
import net.ixmedor.bitcoin.data.model.response.CurrenciesResponse
import net.ixmedor.bitcoin.data.model.response.OrderbookResponse
import net.ixmedor.bitcoin.data.model.response.SingleStatsResponse
import net.ixmedor.bitcoin.data.model.response.SingleTickerResponse
import net.ixmedor.bitcoin.data.model.response.StatsResponse
import net.ixmedor.bitcoin.data.model.response.TickerResponse
import net.ixmedor.bitcoin.data.model.response.TransactionsResponse
import net.ixmedor.bitcoin.data.model.response.cantor.CantorStatusResponse
import net.ixmedor.bitcoin.data.model.response.ticker.TickerForSingleMarketResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface RetrofitPublicIxmeDorApi {
    @GET("payments/currencies")
    fun getCurrencyDetails(): Single<IxmedorApiResponse<CurrenciesResponse>>

    @GET("trading/ticker")
    fun ticker(): Single<IxmedorApiResponse<TickerResponse>>

    @GET("trading/stats")
    fun stats(): Single<IxmedorApiResponse<StatsResponse>>

    /**
     * singleTicker and getTickerForSingleMarket request the same URL; only the type the reply is
     * decoded into differs.
     */
    @GET("trading/ticker/{currencyPair}")
    fun singleTicker(@Path("currencyPair") currencyPair: String): Single<IxmedorApiResponse<SingleTickerResponse>>

    @GET("trading/ticker/{currencyPair}")
    fun getTickerForSingleMarket(@Path("currencyPair") currencyPair: String): Single<IxmedorApiResponse<TickerForSingleMarketResponse>>

    @GET("trading/stats/{currencyPair}")
    fun singleStats(@Path("currencyPair") currencyPair: String): Single<IxmedorApiResponse<SingleStatsResponse>>

    @GET("trading/orderbook/{currencyPair}")
    fun orderbook(@Path("currencyPair") currencyPair: String): Single<IxmedorApiResponse<OrderbookResponse>>

    /**
     * The limit is a path segment and therefore always sent, e.g. limit = 10 gives
     * trading/orderbook-limited/{currencyPair}/10.
     */
    @GET("trading/orderbook-limited/{currencyPair}/{limit}")
    fun limitedOrderbook(
        @Path("currencyPair") currencyPair: String,
        @Path("limit") limit: Int,
    ): Single<IxmedorApiResponse<OrderbookResponse>>

    /**
     * A null limit drops the query parameter, so the server's own default applies.
     */
    @GET("trading/transactions/{currencyPair}")
    fun transactions(
        @Path("currencyPair") currencyPair: String,
        @Query("limit") limit: Int?,
    ): Single<IxmedorApiResponse<TransactionsResponse>>

    /**
     * Relative path, unlike the private interface's absolute /rest/cantor_service calls.
     */
    @GET("cantor_service/cantor/status")
    fun cantorStatus(): Single<IxmedorApiResponse<CantorStatusResponse>>
}
