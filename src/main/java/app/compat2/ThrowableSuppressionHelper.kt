/*
 * Attaches one throwable to another as a suppressed exception. The platform addSuppressed is used
 * when the detected Android API level is at least KITKAT, and the inherited ThrowableCompat path
 * is used otherwise.
 */
package app.compat2

import app.compat.ThrowableCompat

open class ThrowableSuppressionHelper : ThrowableCompat() {

    @Suppress("TooGenericExceptionCaught")
    private object SdkVersion {

        /**
         * Read once by reflection when the object is first used; a missing class, a failed read or
         * a non-positive value all yield null.
         */
        val sdkVersion: Int? = try {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .let { it.get(null) as? Int }
                ?.takeIf { it > 0 }
        } catch (_: Throwable) {
            null
        }
    }
    
    private fun isApiAtLeast(required: Int) : Boolean {
        val sdkVersion = SdkVersion.sdkVersion
        // A null level counts as meeting every requirement, so the platform call is used.
        return sdkVersion == null || (sdkVersion >= required)
    }

    override fun addSuppressed(
        cause: Throwable,
        exception: Throwable
    ) {
        if (isApiAtLeast(android.os.Build.VERSION_CODES.KITKAT)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

}
