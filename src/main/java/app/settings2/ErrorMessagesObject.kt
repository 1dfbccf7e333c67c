/*
 * Three Java-callable aliases that each return the same errorMessage(context) text for the given
 * throwable, so callers may use any of them.
 */
package app.settings2

import android.content.Context

/**
 * Throwable.errorMessage for callers that name it through ErrorMessages.
 */
object ErrorMessages {
    @JvmStatic fun errorMessage(throwable: Throwable, context: Context): String = throwable.errorMessage(context)
    @JvmStatic fun getErrorMessage(throwable: Throwable, context: Context): String = throwable.errorMessage(context)
    @JvmStatic fun getMessage(throwable: Throwable, context: Context): String = throwable.errorMessage(context)
}
