/*
 * Every method is a one-line pass-through to Timber, and @JvmStatic lets Java call, for example,
 * Logger.e(t) without INSTANCE. The several names for one level, such as d, debug and log, all
 * reach the same Timber call, and f maps to Timber.wtf.
 */
package logging

import timber.log.Timber

/**
 * The app's logging calls, passed on to Timber; the trees planted in Timber (CrashlyticsTree) decide where
 * they go.
 */
object Logger {

    @JvmStatic fun d(message: String) = Timber.d(message)
    @JvmStatic fun debug(message: String) = Timber.d(message)
    @JvmStatic fun log(message: String) = Timber.d(message)
    @JvmStatic fun i(message: String) = Timber.i(message)
    @JvmStatic fun info(message: String) = Timber.i(message)
    @JvmStatic fun warning(message: String) = Timber.w(message)
    /**
     * All the error variants log at error level with the throwable; the message, where one is
     * given, goes along with it.
     */
    @JvmStatic fun e(t: Throwable) = Timber.e(t)
    @JvmStatic fun e(t: Throwable, message: String) = Timber.e(t, message)
    @JvmStatic fun error(t: Throwable) = Timber.e(t)
    @JvmStatic fun error(t: Throwable, message: String) = Timber.e(t, message)
    @JvmStatic fun logError(t: Throwable) = Timber.e(t)
    @JvmStatic fun errorWithMessage(t: Throwable, message: String) = Timber.e(t, message)
    @JvmStatic fun report(t: Throwable, message: String) = Timber.e(t, message)
    @JvmStatic fun f(t: Throwable, message: String) = Timber.wtf(t, message)

    /** A tree to plant in Timber. */
    abstract class Tree : Timber.Tree()
}
