/*
 * Returns a new RSA or AES Cipher on every call, so callers never share cipher state.
 */
package security

import javax.crypto.Cipher

/**
 * Factory that provides cipher instances.
 */
internal object CipherProvider {

    internal fun rsaCipher(): Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")

    internal fun aesCipher(): Cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")

}
