/*
 * Computes an HMAC-SHA512 of a string under a string key, both encoded as UTF-8, and returns the
 * digest as lowercase hex.
 */
package app.util

import java.math.BigInteger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object HmacSha512 {

    fun hmacSha512Hex(value: String, key: String): String {
        val mac = Mac.getInstance("HmacSHA512")
        val keySpec = SecretKeySpec(key.toByteArray(charset = Charsets.UTF_8), "HmacSHA512")
        mac.init(keySpec)
        // Signum 1 reads the bytes as a non-negative number, so a high first byte gives no minus
        // sign in the hex.
        val sum = BigInteger(1, mac.doFinal(value.toByteArray(charset = Charsets.UTF_8)))
        // 64-byte digest written as 128 hex digits, leading zeros kept
        val formattedSum = String.format("%0${8 shl 4}x", sum)

        return formattedSum
    }

}
