package app.compat3

import app.compat2.ThrowableSuppressionHelper
import app.rng.Provider

/**
 * Uses a newer implementation on API 24 and above, otherwise the base one.
 */
open class SdkGatedProvider : ThrowableSuppressionHelper() {

    /**
     * SDK_INT read via reflection; null when it cannot be read or is not positive.
     */
    private object SdkVersion {
        /**
         * Evaluated once on first access to SdkVersion, so every later check reuses the same
         * result.
         */
        val sdkInt: Int? = run {
            try {
                val cls = Class.forName("android.os.Build\$VERSION")
                val field = cls.getField("SDK_INT")
                val value = field.get(null)
                val asInt = value as? Int
                if (asInt != null && asInt > 0) asInt else null
            } catch (e: Throwable) {
                // Any failure, including running off Android where the class is absent, yields
                // null instead of propagating.
                null
            }
        }
    }

    private fun isApiAtLeast(apiLevel: Int): Boolean {
        val sdk = SdkVersion.sdkInt
        // An unknown SDK level counts as new enough.
        if (sdk == null) return true
        return sdk >= apiLevel
    }

    override fun createProvider(): Provider {
        // With sdkInt null this always picks the API 24 provider, since isApiAtLeast treats
        // unknown as new enough.
        return if (isApiAtLeast(24)) {
            provider24.Api24Provider()
        } else {
            super.createProvider()
        }
    }
}
