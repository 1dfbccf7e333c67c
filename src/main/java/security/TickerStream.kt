/*
 * Encrypts and decrypts strings in two ways, both using Base64 text for ciphertext. One way is RSA
 * with the keystore pair from PlStorage. The other is AES with a key derived from a PIN. Each
 * encrypt method pairs with the decrypt method of the same scheme, and a ciphertext only decodes
 * with the key that made it. Every call builds a fresh Cipher, so no cipher state carries over
 * between calls.
 */
package security

import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

internal class TickerStream(private val keystoreHelper: PlStorage) {

    /**
     * Derive an AES SecretKey from the pin code.
     */
    private fun deriveAesKey(pinCode: String): SecretKey {
        // The digest is 20 bytes long, and copyOf keeps the first 16 to form a 128-bit AES key.
        // For example, "1234" becomes 4 UTF-8 bytes, then a 20-byte digest, then a 16-byte key.
        // The same PIN always yields the same key.
        val digest = MessageDigest.getInstance("SHA-1").digest(pinCode.toByteArray(charset))
        val aesKeyBytes = Arrays.copyOf(digest, 16)

        return SecretKeySpec(aesKeyBytes, "AES")
    }

    /**
     * Decrypts a base64 encoded String with the devices private key, extracted from the keystore.
     *
     * @param textToDecrypt Base64 encoded String to decrypt with the private key.
     * @return The decrypted String.
     */
    fun decodeStored(textToDecrypt: String): String {
        val rsaCipher: Cipher = CipherProvider.rsaCipher()
        // The first call may generate the key pair. Text encrypted under an earlier pair then
        // cannot be decrypted.
        rsaCipher.init(Cipher.DECRYPT_MODE, keystoreHelper.getOrCreateKeyPair().private)
        // Base64.DEFAULT decoding accepts the line breaks that DEFAULT encoding inserts.
        val encryptedBytes: ByteArray = Base64.decode(textToDecrypt, Base64.DEFAULT)
        // doFinal throws if the key does not match or the padding is invalid.
        val decryptedBytes: ByteArray = rsaCipher.doFinal(encryptedBytes)
        return String(decryptedBytes)
    }

    /**
     * Decrypts a String with a pin code and AES. The pin code is used as seed to derive the key.
     *
     * @param pinCode The pin code used as seed for the key.
     * @param encryptedString The encrypted string
     * @return The decrypted String.
     */
    fun decryptWithPin(encryptedString: String, pinCode: String): String {
        val aesCipher: Cipher = CipherProvider.aesCipher()
        aesCipher.init(Cipher.DECRYPT_MODE, deriveAesKey(pinCode))
        val encryptedBytes: ByteArray = Base64.decode(encryptedString, Base64.DEFAULT)
        val decryptedBytes: ByteArray = aesCipher.doFinal(encryptedBytes)
        // A wrong PIN usually fails the padding check, and doFinal then throws.
        return String(decryptedBytes, charset)
    }

    /**
     * Encrypts a string with the devices public key, extracted from the keystore. Returns the encrypted String as base64 encoded String.
     *
     * @param textToEncrypt String to encrypt with the public key.
     * @return The encrypted string as base64 encoded String.
     */
    fun encryptData(textToEncrypt: String): String {
        val rsaCipher: Cipher = CipherProvider.rsaCipher()
        rsaCipher.init(Cipher.ENCRYPT_MODE, keystoreHelper.getOrCreateKeyPair().public)
        val decryptedBytes: ByteArray = textToEncrypt.toByteArray(charset)
        // With PKCS1 padding, RSA accepts at most the key size in bytes minus 11 bytes of input.
        // Longer input throws.
        val encryptedBytes: ByteArray = rsaCipher.doFinal(decryptedBytes)
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
    }

    /**
     * Encrypts a String with a pin code and AES. The pin code is used as seed to derive the key.
     *
     * @param pinCode The pin code used as seed for the key.
     * @param sampleApiKey The String to encrypt
     * @return The encrypted string as base64 encoded String.
     */
    fun encryptWithPin(sampleApiKey: String, pinCode: String): String {
        val aesCipher: Cipher = CipherProvider.aesCipher()
        aesCipher.init(Cipher.ENCRYPT_MODE, deriveAesKey(pinCode))
        val decryptedBytes: ByteArray = sampleApiKey.toByteArray(charset)
        val encryptedBytes: ByteArray = aesCipher.doFinal(decryptedBytes)
        // The output is padded up to the next 16-byte block. For example, 5 bytes become 16 and 16
        // bytes become 32, before Base64.
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
    }

    private companion object {

        /**
         * This charset is shared for the string and byte conversions in the PIN methods and in
         * encryptData.
         */
        val charset = StandardCharsets.UTF_8

    }

}
