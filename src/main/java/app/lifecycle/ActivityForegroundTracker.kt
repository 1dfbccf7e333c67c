/*
 * Tracks whether any activity of the app is started by counting start and stop callbacks, and
 * pushes FOREGROUND or BACKGROUND to the status provider after each one, even when the state did
 * not change.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import appsession.AppStatusProvider
import java.util.concurrent.atomic.AtomicInteger

class ActivityForegroundTracker(
    private val appStatusProvider: AppStatusProvider
) : Application.ActivityLifecycleCallbacks {

    /**
     * Atomic so that concurrent updates are not lost; for example, A started, B started and A
     * stopped leaves 1, which is still FOREGROUND.
     */
    private val startedActivityCount = AtomicInteger(0)

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStarted(activity: Activity) {
        startedActivityCount.incrementAndGet()
        updateForegroundState()
    }

    override fun onActivityDestroyed(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStopped(activity: Activity) {
        startedActivityCount.decrementAndGet()
        updateForegroundState()
    }

    override fun onActivityResumed(activity: Activity) = Unit

    private fun updateForegroundState() {
        val status =
            if (startedActivityCount.get() > 0) AppStatusProvider.AppStatus.FOREGROUND
            else AppStatusProvider.AppStatus.BACKGROUND
        appStatusProvider.setStatus(status)
    }
}
