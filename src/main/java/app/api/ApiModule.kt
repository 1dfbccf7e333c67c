/*
 * Wires the HTTP stack for the trading API. createHttpClient builds an OkHttpClient that tags each
 * request through RequestSourceInterceptor. The two create*Retrofit methods wrap that client with
 * RxJava2 call adapters and Gson conversion, each over its own base address (web pages or REST).
 * The three API methods turn a given Retrofit into typed service proxies. Nothing is cached, so
 * every call builds a new object.
 */
package app.api

import net.ixmedor.bitcoin.api.NewsIxmeDorApi
import net.ixmedor.bitcoin.api.PrivateIxmeDorApi
import net.ixmedor.bitcoin.api.PublicIxmeDorApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiModule {

    /**
     * The base address is computed when build runs, so the default locale at that moment fixes the
     * language segment; a later locale change needs a new Retrofit.
     */
    fun createWebRetrofit(okHttpClient: OkHttpClient): Retrofit {
        return retrofit2.Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(webBaseUrl())
            .client(okHttpClient)
            .build()
    }

    fun createApiRetrofit(okHttpClient: OkHttpClient): Retrofit {
        return retrofit2.Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(apiBaseUrl())
            .client(okHttpClient)
            .build()
    }

    /**
     * Each call asks Retrofit for a new proxy of the interface; the Retrofit passed in decides
     * which base address its relative paths resolve against.
     */
    fun publicApi(retrofit: retrofit2.Retrofit): PublicIxmeDorApi {
        return retrofit.create(PublicIxmeDorApi::class.java)
    }

    fun privateApi(retrofit: retrofit2.Retrofit): PrivateIxmeDorApi {
        return retrofit.create(PrivateIxmeDorApi::class.java)
    }

    fun newsApi(retrofit: retrofit2.Retrofit): NewsIxmeDorApi {
        return retrofit.create(NewsIxmeDorApi::class.java)
    }

    /**
     * Only the source-tagging interceptor is added here; no other interceptors or timeouts are
     * configured.
     */
    fun createHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(RequestSourceInterceptor())
            .build()
    }

    private fun apiBaseUrl(): String {
        return ServerAddress.of("https://api.trading-platform.example/rest/")
    }

    // The web base URL carries the language path of the device locale.
    private fun webBaseUrl(): String {
        return ServerAddress.of("https://trading-platform.example/" + WebLinks.languagePath())
    }
}
