/*
 * Stamps every request with a fixed source name and the app's runtime version before passing it
 * down the chain.
 */
package app.network.interceptor

import provider.AppInfoProvider
import okhttp3.Response
import okhttp3.Interceptor

/**
 * Adds headers identifying the request source and the app version.
 */
class AppInfoInterceptor(private val appInfoProvider: AppInfoProvider) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // addHeader appends rather than replaces, so a request that already has these names ends
        // up with two values for each.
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
