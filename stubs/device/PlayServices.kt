package stubs.device

import android.content.pm.PackageInfo
import android.os.Bundle
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.installations.FirebaseInstallationsException
import com.google.firebase.installations.remote.InstallationResponse
import com.google.firebase.installations.remote.TokenResult
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Collections

/**
 * Stands in for the device's Google Play services and FCM's servers behind them, which Robolectric lacks:
 * [install] puts a Play services package on the device, and this shadow of firebase-messaging's GmsRpc (the
 * class that sends its requests to Play services) answers each one at once: a token request with a token,
 * a topic request by adding the topic to, or removing it from, the device's [topics]. [InstallationsServer]
 * stands in for the Firebase installations server, so that no request leaves this machine.
 */
@Implements(className = "com.google.firebase.messaging.GmsRpc", isInAndroidSdk = false)
class PlayServices {

    @Implementation
    protected fun startRpc(fid: String?, to: String?, scope: String, extras: Bundle): Task<Bundle> {
        if (scope.startsWith("/topics/")) {
            val topic = scope.removePrefix("/topics/")
            if (extras.getString("delete") == "1") topics.remove(topic) else topics.add(topic)
        }
        return Tasks.forResult(Bundle().apply { putString("registration_id", "stand-in-fcm-token") })
    }

    companion object {
        /** The topics the device is subscribed to. */
        val topics: MutableSet<String> = Collections.synchronizedSet(HashSet())

        /** Puts Play services on the device for the test about to run, subscribed to no topic. */
        fun install() {
            topics.clear()
            shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
                packageName = "com.google.android.gms"
                requestedPermissions = arrayOf("com.google.android.c2dm.permission.SEND")
                requestedPermissionsFlags = intArrayOf(PackageInfo.REQUESTED_PERMISSION_GRANTED)
            })
        }
    }
}

/**
 * Shadows firebase-installations' client of its server, which can't be reached from here: each request is
 * answered as the client answers an unreachable server, without leaving this machine.
 */
@Implements(className = "com.google.firebase.installations.remote.FirebaseInstallationServiceClient", isInAndroidSdk = false)
class InstallationsServer {

    @Implementation
    protected fun createFirebaseInstallation(apiKey: String?, fid: String?, projectId: String?, appId: String?,
                                             iidToken: String?): InstallationResponse = throw unavailable()

    @Implementation
    protected fun generateAuthToken(apiKey: String?, fid: String?, projectId: String?, refreshToken: String?): TokenResult =
        throw unavailable()

    private fun unavailable() = FirebaseInstallationsException("Firebase Installations Service is unavailable.",
        FirebaseInstallationsException.Status.UNAVAILABLE)
}
