/*
 * The helper is made when the object is first accessed, and every requestGlobalProvider call
 * delegates to its createProvider.
 */
package app.compat

import app.compat3.SdkGatedProvider
import app.rng.Provider

/**
 * The platform helpers for this device (SdkGatedProvider picks by API level), and the Provider they
 * make for the whole process.
 */
object CompatProvider {
    private val implementations: ThrowableCompat = SdkGatedProvider()

    fun requestGlobalProvider(): Provider = implementations.createProvider()
}
