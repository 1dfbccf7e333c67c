/*
 * Answers every Play services request with success and one fixed registration_id, whatever the
 * app, sender or scope, where the real services can refuse or fail. A topic request only edits the
 * shared topics set. The installations calls never succeed, whatever their arguments.
 */
package stubs.device

import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallationsException
import com.google.firebase.installations.remote.InstallationResponse
import com.google.firebase.installations.remote.TokenResult
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import java.util.Collections

/**
 * Stands in for the device's Google Play services and FCM's servers behind them, which Robolectric lacks:
 * [install] puts a Play services package on the device, and this shadow of firebase-messaging's GmsRpc (the
 * class that sends its requests to Play services) takes each one: a token request, or a topic request that adds
 * the topic to, or removes it from, the device's [topics] (an earlier test's app, whose device is gone, changes
 * none). Like Play services it answers with a message to the app's main thread, never before the sender has
 * returned: firebase-messaging marks its topic sync as scheduled only after starting it, so an answer at once
 * could end the sync first and leave it marked for good, with later topic operations stuck in the queue.
 * [InstallationsServer] stands in for the Firebase installations server, so that no request leaves this machine.
 */
@Implements(className = "com.google.firebase.messaging.GmsRpc", isInAndroidSdk = false)
class PlayServices {

    @RealObject
    private lateinit var rpc: Any

    @Implementation
    protected fun startRpc(fid: String?, to: String?, scope: String, extras: Bundle): Task<Bundle> {
        val app = ReflectionHelpers.getField<FirebaseApp>(rpc, "app")
        if (scope.startsWith("/topics/") && app.applicationContext === RuntimeEnvironment.getApplication()) {
            val topic = scope.removePrefix("/topics/")
            if (extras.getString("delete") == "1") topics.remove(topic) else topics.add(topic)
        }
        val answer = TaskCompletionSource<Bundle>()
        Handler(Looper.getMainLooper()).post {
            answer.setResult(Bundle().apply { putString("registration_id", "stand-in-fcm-token") })
        }
        return answer.task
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
