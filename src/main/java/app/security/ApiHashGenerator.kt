package app.security

import app.ixmedor.model.IxmedorApiKeys
import okhttp3.RequestBody as HttpBody

/**
 * This interface produces the signature for authenticated API calls from the key pair, a nonce and
 * the request body.
 */
interface ApiHashGenerator {

    /**
     * Serializes [body] as JSON (an empty string when null) and signs it.
     */
    fun generateHashWithObject(apiKeys: IxmedorApiKeys, nonce: Long, body: Any? = null): String

    /**
     * Signature authentication and sign body hash:
     * %api key%%nonce%%body as string%
     */
    fun generateHashWithBody(apiKeys: IxmedorApiKeys, nonce: Long, body: HttpBody?): String
}
