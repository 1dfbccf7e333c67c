/*
 * Signs API requests with HMAC-SHA512. The message is the public key, the nonce and the body text
 * joined without separators; it is keyed by the private key, and the result is returned as hex.
 * Object bodies are turned into text by Gson, and request bodies by writing them into an okio
 * buffer.
 */
package app.security

import app.ixmedor.model.IxmedorApiKeys
import app.util.HmacSha512
import okio.Buffer as DataBuffer
import okhttp3.RequestBody as HttpBody
import com.google.gson.Gson as JsonSerializer

class ApiHashGeneratorImpl(private val gson: JsonSerializer) : ApiHashGenerator {

    private fun computeHash(apiKeys: IxmedorApiKeys, nonce: Long, body: String): String {
        val message = apiKeys.publicKey + nonce + body
        return HmacSha512.hmacSha512Hex(message, apiKeys.privateKey)
    }

    private fun readBodyAsString(body: HttpBody): String {
        // If writing the body throws, the signature is computed over an empty body instead.
        return runCatching { DataBuffer().apply { body.writeTo(this) }.readUtf8() }.getOrElse { "" }
    }

    override fun generateHashWithObject(apiKeys: IxmedorApiKeys, nonce: Long, body: Any?): String {
        val bodyString = body?.let { gson.toJson(it) } ?: ""

        return computeHash(apiKeys, nonce, bodyString)
    }

    override fun generateHashWithBody(apiKeys: IxmedorApiKeys, nonce: Long, body: HttpBody?): String {
        val bodyString = body?.let { readBodyAsString(it) } ?: ""
        return computeHash(apiKeys, nonce, bodyString)
    }
}
