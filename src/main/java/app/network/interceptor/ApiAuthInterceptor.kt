/*
 * Signs each outgoing request by hashing the stored keys, the current time and the request body,
 * then sends the public key, the timestamp and the hash as headers.
 */
package app.network.interceptor

import app.ixmedor.model.IxmedorApiKeys as ApiKeys
import app.repository2.SettingsRepository
import app.security.ApiHashGenerator
import appsession.TimestampProvider as CurrentTimeProvider
import okhttp3.Response
import okhttp3.Interceptor

/**
 * Adds headers required for API requests authorization.
 */
class ApiAuthInterceptor(
    private val userDataService: SettingsRepository,
    private val currentTimeProvider: CurrentTimeProvider,
    private val apiHashGenerator: ApiHashGenerator
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val timestamp = currentTimeProvider.now()
        // When no settings are stored, ApiKeys.empty is used, so the request is still signed and
        // sent.
        val userData = userDataService.getSettings() ?: ApiKeys.empty
        val hash = apiHashGenerator.generateHashWithBody(
            userData,
            timestamp,
            chain.request().body()
        )
        // header() replaces any existing value of the same name. The timestamp sent must be the
        // same value that was hashed.
        val request = chain.request().newBuilder()
            .header(API_KEY_HEADER, userData.publicKey)
            .header(REQUEST_TIME_HEADER, timestamp.toString())
            .header(API_HASH_HEADER, hash)
            .build()
        return chain.proceed(request)
    }

    companion object {

        const val API_KEY_HEADER = "API-Key"
        const val REQUEST_TIME_HEADER = "Request-Timestamp"
        const val API_HASH_HEADER = "API-Hash"
    }
}
