/*
 * Retrofit interface for public market data: maintenance status, order book, tickers, statistics,
 * candles and recent transactions. None of its methods takes a header map, so these calls carry
 * only the headers the Retrofit client adds itself.
 */
package net.ixmedor.bitcoin.api

import api.ApiResponse
import api.ItemsResponse
import io.reactivex.Single
import orderbook3.Orderbook
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import stats2.StatsItemsResponse
import stats2.StatsResponse2
import app.ticker2.TickerMap
import app.ticker2.TickerResponse2
import app.transactions.api.TransactionsResponse2

interface PublicIxmeDorApi {

    @GET("router/status")
    fun getMaintenanceStatus(): Single<ApiResponse>

    @GET("trading/orderbook/{currencyPair}")
    fun getOrderbookData(@Path("currencyPair") currencyPair: String, @Query("limit") limit: Int): Single<Orderbook>

    @GET("trading/ticker")
    fun getTradingTickerData(): Single<TickerMap>

    @GET("trading/ticker/{currencyPair}")
    fun getTradingSingleTickerData(@Path("currencyPair") currencyPair: String): Single<TickerResponse2>

    @GET("trading/stats/{currencyPair}")
    fun getTradingSingleStatsData(@Path("currencyPair") currencyPair: String): Single<StatsResponse2>

    /**
     * The pair and resolution fill path segments, and from and to become query parameters. For
     * pair P, resolution 60, from 1000 and to 2000, the request is
     * trading/candle/history/P/60?from=1000&to=2000.
     */
    @GET("trading/candle/history/{currencyPair}/{resolution}")
    fun getCandlesData(@Path("currencyPair") currencyPair: String, @Path("resolution") resolution: Int, @Query("from") from: Long, @Query("to") to: Long): Single<ItemsResponse>

    @GET("trading/stats")
    fun getTradingStatsData(): Single<StatsItemsResponse>

    @GET("trading/transactions/{currencyPair}")
    fun getLastTransactions(@Path("currencyPair") currencyPair: String, @Query("limit") limit: Int): Single<TransactionsResponse2>
}
