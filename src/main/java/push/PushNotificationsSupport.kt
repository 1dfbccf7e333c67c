/*
 * Asks Google Play services for its availability status on this device and counts only SUCCESS as
 * available; services that are missing, outdated or disabled give false.
 */
package push

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight

/**
 * Push messages come through Firebase Cloud Messaging, which needs Google Play services on the
 * device.
 */
object PushNotificationsSupport {

    fun isAvailable(context: Context): Boolean =
        GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
}
