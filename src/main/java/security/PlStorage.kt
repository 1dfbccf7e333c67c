/*
 * Keeps one RSA key pair under the alias "pin_key" in the Android KeyStore and generates it the
 * first time it is asked for. getOrCreateKeyPair checks for the alias and, if it is absent, runs
 * createKeyPair. That method picks a generator spec by OS version and generates the pair, which
 * the keystore stores itself. The keys are then read back from the keystore. The KeyStore is
 * loaded lazily once per instance and shared by every lookup.
 */
package security

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import app.settings2.DeviceUtils
import logging.Logger
import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.util.Calendar
import javax.security.auth.x500.X500Principal

/**
 * Helper class taking care of key generation and management in the Android KeyStore.
 */
internal class PlStorage (private val context: Context) {

    /**
     * The AndroidKeyStore must be loaded before use, and load(null) does that. The default lazy
     * delegate is synchronized, so concurrent first accesses still load it only once.
     */
    private val keyStoreLazy = lazy {
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
    }

    internal fun getOrCreateKeyPair(): KeyPair {
        // The alias check decides whether to generate, so an existing pair is always reused and
        // never replaced here.
        if (!getKeyStore().containsAlias("pin_key")) {
            createKeyPair()
        }
        // Android keystore entries take no password, hence null. The cast throws if the entry is
        // not a private key.
        val privateKey: PrivateKey = getKeyStore().getKey("pin_key", null) as PrivateKey
        // The public key is read from the certificate that the keystore creates together with the
        // pair.
        val publicKey: PublicKey = getKeyStore().getCertificate("pin_key").publicKey
        return KeyPair(publicKey, privateKey)
    }

    private fun createKeyPair() {
        val keyPairGenerator: KeyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
        // API 23 and newer use KeyGenParameterSpec. Older versions use KeyPairGeneratorSpec.
        if (DeviceUtils.isAtLeastMarshmallow()) {
            initWithKeyGenParameterSpec(keyPairGenerator)
        } else {
            initWithKeyPairGeneratorSpec(keyPairGenerator)
        }
        // The returned pair is discarded because generation already stores it under the alias that
        // getOrCreateKeyPair then reads.
        keyPairGenerator.generateKeyPair()
    }

    /**
     * Retrieves an instance of keystore for instantiation and use in the methods of the class.
     *
     * @return KeyStore instance for use in the methods of the class.
     */
    private fun getKeyStore(): KeyStore {
        return keyStoreLazy.value
    }

    /**
     * Initializes the KeyPairGenerator using the [KeyPairGeneratorSpec] class for devices running an older version of Android, which is below API 23 (Android 6.0).
     *
     * @param keyPairGenerator The specific KeyPairGenerator used to setup the KeyPairGeneratorSpec.
     */
    private fun initWithKeyPairGeneratorSpec(keyPairGenerator: KeyPairGenerator) {
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // The certificate is valid from now until the same moment five years later.
        endDate.add(Calendar.YEAR, 5)

        // The alias here must match the one getOrCreateKeyPair looks up. The serial number and
        // subject are fixed values.
        val keyPairGeneratorSpec = KeyPairGeneratorSpec.Builder(context)
                .setAlias("pin_key")
                .setSerialNumber(BigInteger.ONE)
                .setSubject(X500Principal("CN= my_key CA Certificate"))
                .setStartDate(startDate.time)
                .setEndDate(endDate.time)
                .build()
        // Initialization errors are only logged and not rethrown.
        try {
            keyPairGenerator.initialize(keyPairGeneratorSpec)
        } catch (e: InvalidAlgorithmParameterException) {
            Logger.e(e)
        }
    }

    /**
     * Initializes the KeyPairGenerator using the [KeyGenParameterSpec] class for devices running newer versions of Android, which is API 23 (Android 6.0) or higher.
     *
     * @param keyPairGenerator The specific KeyPairGenerator used to setup the KeyGenParameterSpec.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun initWithKeyGenParameterSpec(keyPairGenerator: KeyPairGenerator) {
        // The key is allowed to both encrypt and decrypt. Its block mode and padding match the RSA
        // transformation in CipherProvider, and keystore keys accept only the modes and paddings
        // they were generated with.
        val keyGenParameterSpecBuilder = KeyGenParameterSpec
                .Builder("pin_key", KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
        try {
            keyPairGenerator.initialize(keyGenParameterSpecBuilder.build())
        } catch (iape: InvalidAlgorithmParameterException) {
            Logger.e(iape)
        }
    }

}
