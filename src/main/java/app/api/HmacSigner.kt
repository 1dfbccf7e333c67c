package app.api

import java.nio.charset.Charset
import java.util.Formatter
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * HMAC-SHA512 signing for API authentication.
 *
 * Takes a message and a secret key, returns the hex-encoded HMAC-SHA512 digest.
 */
object HmacSigner {

    /**
     * Computes HMAC-SHA512 for the given message using the given secret key
     * and returns the result as a lowercase hex string.
     *
     * @param message the string to sign (e.g. publicKey + timestamp + payload)
     * @param secretKey the private API key material
     * @return lowercase hex-encoded HMAC-SHA512 digest
     * @throws Exception if the secretKey is empty
     * @throws Exception if the message is null
     */
    fun hmacSha512Hex(message: String?, secretKey: String): String {
        // An empty key would make SecretKeySpec throw anyway; checking here gives a clearer
        // message first.
        if (secretKey.isEmpty()) {
            throw Exception("Secret key cannot be null or empty")
        }
        if (message == null) {
            throw Exception("Message cannot be null")
        }

        // The key is used as UTF-8 bytes of the string and is not hex-decoded, so it must be
        // passed in the same text form that the server uses.
        val key = secretKey.toByteArray(Charset.forName("UTF-8"))
        val mac = Mac.getInstance("HmacSHA512")
        mac.init(SecretKeySpec(key, "HmacSHA512"))
        val bytes = mac.doFinal(message.toByteArray(Charsets.UTF_8))
        return toHex(bytes)
    }

    /**
     * "%02x" pads each byte to two lowercase hex digits, so a 64-byte SHA-512 digest gives 128
     * characters.
     */
    private fun toHex(bytes: ByteArray): String {
        val formatter = Formatter()
        for (b in bytes) {
            formatter.format("%02x", b)
        }
        return formatter.toString()
    }
}
