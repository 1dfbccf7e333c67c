package app.network.interceptor

import okhttp3.Response as f0_2
import okhttp3.Interceptor as x_2
import java.util.UUID

/**
 * Adds Operation-Id header
 */
class OperationIdInterceptor : x_2 {

    /**
     * A fresh random UUID is generated per call, so each request passing through gets its own id.
     */
    override fun intercept(chain: x_2.Chain): f0_2 {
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
