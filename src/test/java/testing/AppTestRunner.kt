/*
 * Configures Robolectric so that every test runs against one exchange server shared across
 * sandboxes, with Play services and firebase-installations shadowed and device state reset for
 * each test. The helpers below serve tests whose app work runs on real background threads. They
 * repeatedly idle the paused main looper so that posted results get delivered, and sleep between
 * rounds.
 */
package testing

import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import com.google.firebase.FirebaseApp
import org.junit.runners.model.FrameworkMethod
import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Method
import stubs.device.AndroidKeyStore
import stubs.device.InstallationsServer
import stubs.device.PlayServices
import testing.server.Exchange

/**
 * Runs a test the way the program starts (TraderApp from the manifest, then its screens) against one stand-in
 * exchange server on this machine, which the app reaches through its "exchange.local" setting. The server's
 * classes stay outside Robolectric's sandbox, so a test and the app see the same server.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    /**
     * Classes in these packages come from the ordinary class loader rather than each test's
     * sandbox, so Exchange's lazy server and its static state exist once per JVM.
     */
    override fun createClassLoaderConfig(method: FrameworkMethod?): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("stubs.server")
            .doNotAcquirePackage("testing.server")
            .doNotAcquirePackage("com.google.gson")
            .build()

    override fun getExtraShadows(method: FrameworkMethod): Array<Class<*>> =
        super.getExtraShadows(method) + PlayServices::class.java + InstallationsServer::class.java

    override fun getTestLifecycleClass() = Lifecycle::class.java

    /** Gives each test, inside its sandbox, a fresh stand-in device keystore and Play services. */
    class Lifecycle : DefaultTestLifecycle() {
        override fun beforeTest(method: Method) {
            AndroidKeyStore.install()
            PlayServices.install()
            super.beforeTest(method)
        }

        /**
         * The next test starts the program afresh: TraderApp makes its own default FirebaseApp, and firebase-messaging
         * its own topics store (a static one would hand it this test's queued topic operations).
         */
        override fun afterTest(method: Method) {
            FirebaseApp.clearInstancesForTest()
            ReflectionHelpers.setStaticField(Class.forName("com.google.firebase.messaging.TopicsStore"), "topicsStoreWeakReference", null)
            super.afterTest(method)
        }
    }

    init {
        // Touching the server here starts it and sets exchange.local while the runner is being
        // built, before any test's app reads that property.
        Exchange.server
    }
}

/** The next screen that [context] starts, waiting as [waitUntil] does until there is one. */
fun nextStarted(context: ContextWrapper): Intent {
    var next: Intent? = null
    // The predicate keeps the intent it sees, because nextStartedActivity hands each intent out
    // once; asking again would give the next intent or null.
    waitUntil { shadowOf(context).nextStartedActivity?.also { next = it } != null }
    return next!!
}

/** Runs the main looper and waits (at most [seconds]) until [done] holds, as the app's threads answer. */
fun waitUntil(seconds: Long = 10, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (true) {
        // Runs whatever the app's threads have posted to the main looper so far, then checks; a
        // condition that already holds returns on the first round.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // The deadline is checked only after a failed check, so work that finishes right at the
        // limit still counts.
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        Thread.sleep(20)
    }
}

/** Lets the app's threads and the main looper run for a while, for screens that keep polling. */
fun settle(millis: Long = 500) {
    // Always runs for the full time, idling about every 20 ms, so the default makes roughly 25
    // rounds.
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
