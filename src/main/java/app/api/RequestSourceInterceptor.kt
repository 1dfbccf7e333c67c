/*
 * Decorates every outgoing OkHttp request with two source headers, a fixed platform tag and an app
 * version string, then passes it on down the chain.
 */
package app.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds Request-Source headers to every request.
 */
class RequestSourceInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // addHeader appends, so a header of the same name already on the request stays alongside.
        val request = chain.request().newBuilder()
            .addHeader("Request-Source", "android-app")
            .addHeader("Request-Source-App-Version", appVersion())
            .build()
        return chain.proceed(request)
    }

    private fun appVersion(): String {
        return "1.1.43"
    }
}
