/*
 * Static helpers that read device state: screen width from system resources, whether the app's
 * notifications are enabled, the status bar height from the platform's own dimen resource, and an
 * API-level check.
 */
package app.settings2

import android.content.Context
import android.content.res.Resources
import android.os.Build
import androidx.core.app.NotificationManagerCompat

object DeviceUtils {
    @JvmStatic
    fun getScreenWidth(): Int {
        // Resources.getSystem() needs no Context, so this works from anywhere, but it reports the
        // default display's metrics.
        return Resources.getSystem().displayMetrics.widthPixels
    }

    fun areNotificationsEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // getIdentifier returns 0 when the platform defines no such dimen, and the height then
        // stays 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }

        return result
    }

    @JvmStatic
    fun isAtLeastMarshmallow(): Boolean {
        // M is API level 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }
}
