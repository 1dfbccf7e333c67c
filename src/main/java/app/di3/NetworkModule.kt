/*
 * Builds the OkHttp clients, Retrofit API interfaces and websocket client used for networking, as
 * static factories in a companion object so that Java or a dependency-injection framework can call
 * them without an instance. The three clients differ only in their interceptor chains: logging
 * only, app info plus operation id, and that chain plus ApiAuthInterceptor signing. Each Retrofit
 * factory uses whichever client it is given, decodes JSON with the shared Gson and subscribes its
 * Rx calls on the scheduler from createHistoryRequest. The websocket factory pairs a client with a
 * network monitor.
 */
package app.di3

import app.api.ServerAddress
import app.network.interceptor.ApiAuthInterceptor
import app.network.interceptor.AppInfoInterceptor
import app.network.interceptor.OperationIdInterceptor
import app.repository2.SettingsRepository
import app.security.ApiHashGenerator
import app.websocket.WebSocketClient
import network.NetworkMonitor
import core.api.AccountRequestProvider
import appsession.TimestampProvider as CurrentTimeProvider
import okhttp3.logging.HttpLoggingInterceptor
import net.ixmedor.bitcoin.data.network.rest.NewsApi
import net.ixmedor.bitcoin.data.network.rest.RetrofitPrivateIxmeDorApi
import net.ixmedor.bitcoin.data.network.rest.RetrofitPublicIxmeDorApi
import com.google.gson.Gson
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.OkHttpClient

abstract class NetworkModule {

    companion object {

        /**
         * Bare client whose only interceptor logs at BODY level, so every request and response is
         * logged with its headers and full body.
         */
        @JvmStatic
        fun provideLoggingClient(): OkHttpClient {
            return OkHttpClient.Builder()
                .addInterceptor(
                    HttpLoggingInterceptor().apply { setLevel(HttpLoggingInterceptor.Level.BODY) }
                )
                .build()
        }

        /**
         * OkHttp runs application interceptors in the order they are added, so the logger at the
         * end sees each request only after the app-info and operation-id interceptors have
         * processed it.
         */
        @JvmStatic
        fun provideClient(
            versionInterceptor: AppInfoInterceptor
        ): OkHttpClient {
            return OkHttpClient.Builder()
                .addInterceptor(versionInterceptor)
                .addInterceptor(OperationIdInterceptor())
                .addInterceptor(
                    HttpLoggingInterceptor().apply { setLevel(HttpLoggingInterceptor.Level.BODY) }
                )
                .build()
        }

        /**
         * Same chain as provideClient with ApiAuthInterceptor added before the logger; it is built
         * from the settings, time provider and hash generator, and the logger level is NONE, so
         * this client logs nothing.
         */
        @JvmStatic
        fun provideAuthenticatedClient(
            userDataService: SettingsRepository,
            currentTimeProvider: CurrentTimeProvider,
            apiHashGenerator: ApiHashGenerator,
            versionInterceptor: AppInfoInterceptor
        ): OkHttpClient {
            return OkHttpClient.Builder()
                .addInterceptor(versionInterceptor)
                .addInterceptor(OperationIdInterceptor())
                .addInterceptor(ApiAuthInterceptor(userDataService, currentTimeProvider, apiHashGenerator))
                .addInterceptor(
                    HttpLoggingInterceptor().apply { setLevel(HttpLoggingInterceptor.Level.NONE) }
                )
                .build()
        }

        /**
         * Every Rx call from this interface subscribes on the scheduler returned by
         * createHistoryRequest, so callers get that threading without adding subscribeOn
         * themselves.
         */
        @JvmStatic
        fun providePublicApi(
            gson: Gson,
            client: OkHttpClient,
            schedulersProvider: AccountRequestProvider
        ): RetrofitPublicIxmeDorApi {
            return Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(schedulersProvider.createHistoryRequest()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(ServerAddress.of("https://api.trading.example/rest/"))
                .client(client)
                .build().create(RetrofitPublicIxmeDorApi::class.java)
        }

        /**
         * Shares its base address with the public API, so whether requests are signed depends only
         * on the client passed in.
         */
        @JvmStatic
        fun providePrivateApi(
            gson: Gson,
            client: OkHttpClient,
            schedulersProvider: AccountRequestProvider
        ): RetrofitPrivateIxmeDorApi {
            return Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(schedulersProvider.createHistoryRequest()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(ServerAddress.of("https://api.trading.example/rest/"))
                .client(client)
                .build().create(RetrofitPrivateIxmeDorApi::class.java)
        }

        /**
         * Same Retrofit setup as the trading APIs, but with a separate base address.
         */
        @JvmStatic
        fun provideNewsApi(
            gson: Gson,
            client: OkHttpClient,
            schedulersProvider: AccountRequestProvider
        ): NewsApi {
            return Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(schedulersProvider.createHistoryRequest()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(ServerAddress.of("https://portal.example/"))
                .client(client)
                .build().create(NewsApi::class.java)
        }

        /**
         * The given client and network monitor are handed straight to WebSocketClient together
         * with the websocket address.
         */
        @JvmStatic
        fun provideWebSocket(
            internetStatusProvider: NetworkMonitor,
            client: OkHttpClient
        ): WebSocketClient {
            return WebSocketClient(
                internetStatusProvider,
                ServerAddress.of("wss://api.trading.example/websocket/websocket"),
                client
            )
        }
    }
}
