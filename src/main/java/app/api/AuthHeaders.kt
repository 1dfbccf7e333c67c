package app.api

import errors.MissingCredentialsException as MissingKeysThrowable
import app.storage.ApiKeys
import com.google.gson.Gson
import io.reactivex.Single
import org.joda.time.DateTime
import timber.log.Timber
import java.util.HashMap
import java.util.UUID

/**
 * Builds the API authentication headers.
 *
 * Fresh headers are generated for every signed request using the
 * current Unix timestamp.
 */
object AuthHeaders {

    /**
     * Signs the timestamp and builds the request headers.
     * Emits an error when no API keys are given.
     *
     * Signing formula: HMAC-SHA512(apiKeys.publicKey + timestamp, apiKeys.privateKey)
     */
    @JvmStatic
    fun createHeaders(apiKeys: ApiKeys?): Single<HashMap<String, String>> {
        // When there are no keys the error is returned at once, before any subscriber runs the
        // signing.
        if (apiKeys == null) {
            return Single.error(MissingKeysThrowable())
        }
        // The timestamp is read when someone subscribes, not when the Single is created, so every
        // subscription signs a fresh time.
        return Single.create { emitter ->
            val timestamp = unixTimeSeconds()
            // A failed signature still emits the headers, with an empty hash
            var hash = ""
            try {
                hash = signTimestamp(apiKeys, timestamp)
            } catch (e: Exception) {
                Timber.e(e)
            } finally {
                // The headers are emitted from finally, so a failure while signing never reaches
                // onError; the server receives an empty API-Hash instead.
                emitter.onSuccess(buildHeaders(apiKeys, hash, timestamp))
            }
        }
    }

    /**
     * The headers of [createHeaders], under the name the socket request builders use.
     */
    @JvmStatic
    fun getHeaderMap(apiKeys: ApiKeys?): Single<HashMap<String, String>> = createHeaders(apiKeys)

    /**
     * Same as [createHeaders] but includes the payload in the HMAC input.
     * Emits an error when no API keys are given.
     *
     * Signing formula: HMAC-SHA512(apiKeys.publicKey + timestamp + toJson(payload), apiKeys.privateKey)
     */
    @JvmStatic
    fun createPayloadHeaders(apiKeys: ApiKeys?, payload: Any): Single<HashMap<String, String>> {
        if (apiKeys == null) {
            return Single.error(MissingKeysThrowable())
        }
        return Single.create { emitter ->
            val timestamp = unixTimeSeconds()
            // A failed signature still emits the headers, with an empty hash
            var hash = ""
            try {
                hash = signPayload(apiKeys, payload, timestamp)
            } catch (e: Exception) {
                Timber.e(e)
            } finally {
                emitter.onSuccess(buildHeaders(apiKeys, hash, timestamp))
            }
        }
    }

    /**
     * A new random Operation-Id is made on each call, so two requests never share one.
     */
    private fun buildHeaders(apiKeys: ApiKeys, hash: String, timestamp: Long,
                             operationId: String = UUID.randomUUID().toString()): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers["API-Key"] = apiKeys.publicKey
        headers["API-Hash"] = hash
        headers["Request-Timestamp"] = timestamp.toString()
        headers["Operation-Id"] = operationId
        return headers
    }

    private fun signTimestamp(apiKeys: ApiKeys, timestamp: Long): String {
        // The timestamp is appended as decimal seconds; for example, key "ab" with timestamp
        // 1700000000 signs "ab1700000000".
        return HmacSigner.hmacSha512Hex(apiKeys.publicKey + timestamp, apiKeys.privateKey)
    }

    private fun signPayload(apiKeys: ApiKeys, payload: Any, timestamp: Long): String {
        // The payload JSON must match the request body byte for byte, or the server's hash will
        // differ.
        return HmacSigner.hmacSha512Hex(apiKeys.publicKey + timestamp + toJson(payload), apiKeys.privateKey)
    }

    private fun unixTimeSeconds(): Long {
        // Milliseconds are divided by 1000 and the remainder is dropped, so 1700000000999 ms
        // becomes 1700000000.
        return DateTime.now().millis / 1000
    }

    private fun toJson(obj: Any): String {
        // A null result from Gson becomes an empty string, so the message is never null.
        return Gson().toJson(obj) ?: ""
    }
}
