/*
 * Closes a nullable resource; if an earlier exception exists, a close failure is added to it as
 * suppressed instead of being thrown.
 */
package app.util2

import java.io.Closeable
import java.io.IOException

object CloseableUtils{

    @Throws(IOException::class)
    fun closeWithSuppressed(resource: Closeable?, exception: Throwable?) {
        resource ?: return
        if (exception == null) {
            resource.close()
        } else {
            try {
                resource.close()
            } catch (e: Throwable) {
                exception.addSuppressed(e)
            }
        }
    }

}
