package net.ixmedor.bitcoin.api

import io.reactivex.Single as v_2
import retrofit2.http.GET

/**
 * Relative path; the base URL comes from the Retrofit instance that creates this API.
 */
interface NewsIxmeDorApi {

    @GET("news.json")
    fun getNewsFeed(): v_2<Any>
}
