/*
 * Retrofit interface that fetches news.json as an untyped RxJava Single.
 */
package net.ixmedor.bitcoin.api

import io.reactivex.Single
import retrofit2.http.GET

interface NewsIxmeDorApi {

    @GET("news.json")
    fun getNewsFeed(): Single<Any>
}
