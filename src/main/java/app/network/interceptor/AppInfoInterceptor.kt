package app.network.interceptor

import provider.AppInfoProvider
import okhttp3.Response as f0_2
import okhttp3.Interceptor as x_2

/**
 * Adds headers identifying the request source and the app version.
 */
class AppInfoInterceptor(private val appInfoProvider: AppInfoProvider) : x_2 {

    /**
     * Every request is tagged with the fixed source name and the runtime version reported by the
     * provider.
     */
    override fun intercept(chain: x_2.Chain): f0_2 {
        val request = chain.request().newBuilder()
            .addHeader(REQUEST_SOURCE_KEY, REQUEST_SOURCE)
            .addHeader(REQUEST_SOURCE_VERSION_KEY, appInfoProvider.runtimeVersion())
            .build()
        return chain.proceed(request)
    }

    companion object {

        private const val REQUEST_SOURCE_KEY = "Request-Source"
        private const val REQUEST_SOURCE = "android-app"
        private const val REQUEST_SOURCE_VERSION_KEY = "Request-Source-App-Version"
    }
}
