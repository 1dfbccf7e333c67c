/*
 * Tags each request with a fresh random UUID in the Operation-Id header.
 */
package app.network.interceptor

import okhttp3.Response
import okhttp3.Interceptor
import java.util.UUID

/**
 * Adds Operation-Id header
 */
class OperationIdInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newRequest = request.newBuilder()
            .addHeader(OPERATION_HEADER_KEY, UUID.randomUUID().toString())
            .build()
        return chain.proceed(newRequest)
    }

    companion object {

        private const val OPERATION_HEADER_KEY = "Operation-Id"
    }
}
