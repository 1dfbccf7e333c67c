/*
 * Retrofit interface whose getNews returns a Single that fetches articles for a locale.
 */
package net.ixmedor.bitcoin.data.network.rest

import io.reactivex.Single

import net.ixmedor.bitcoin.data.model.response.news.GetNewsResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface NewsApi {

    /**
     * Argument lastId is sent as the "from" query parameter.
     */
    @GET("o/api/articles")
    fun getNews(@Query("locale") locale: String,
                @Query("from") lastId: Int,
                @Query("to") to: Int): Single<GetNewsResponse>
}
