package app.compat

import app.rng.DefaultProvider
import app.rng.Provider

/**
 * Platform helpers that reach the suppressed-exception methods of `Throwable` by reflection,
 * so callers keep working where those methods are missing.
 */
open class ThrowableCompat {
    /**
     * Does nothing when the method lookup found no match, so callers never need to check for
     * support themselves.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }
    open fun createProvider():Provider = DefaultProvider()

    private object ThrowableMethods {
        // The lookup runs once, when this object is first touched, and the result is reused for
        // every later call.
        @JvmField
        val addSuppressedMethod =
            Throwable::class.java.methods.firstOrNull {
                it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
            }
        @JvmField
        val getSuppressedMethod =
            Throwable::class.java.methods.firstOrNull { it.name == "getSuppressed" }
    }
}
