/*
 * Routes log calls into Crashlytics: the formatted message goes to the crash log, and any attached
 * Throwable is also recorded as a non-fatal exception.
 */
package app.logging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.Logger

/**
 * Tree that forwards info, warning, error and assert-level logs to Firebase Crashlytics.
 * Verbose and debug logs are not forwarded.
 */
class CrashlyticsTree : Logger.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Because of this early return, log never produces the V and D prefixes.
        if (priority == Log.VERBOSE || priority == Log.DEBUG) {
            return
        }

        logToCrashlytics(priority, tag, message)
        if (t != null) {
            crashlytics.recordException(t)
        }
    }

    private fun logToCrashlytics(priority: Int, tag: String?, message: String) {
        val formattedMessage = formatMessage(priority, tag, message)
        crashlytics.log(formattedMessage)
    }

    private fun formatMessage(priority: Int, tag: String?, message: String): String =
        "${priority.priorityPrefix()}/${tag ?: "CoinApp"}: $message"

    private fun Int.priorityPrefix(): String = when (this) {
        Log.VERBOSE -> "V"
        Log.DEBUG -> "D"
        Log.INFO -> "I"
        Log.WARN -> "W"
        Log.ERROR -> "E"
        else -> "A" // Assert (or unknown priority)
    }

    /**
     * Fetched from FirebaseCrashlytics.getInstance() on every access rather than stored.
     */
    private val crashlytics: FirebaseCrashlytics get() = FirebaseCrashlytics.getInstance()

    companion object
}
