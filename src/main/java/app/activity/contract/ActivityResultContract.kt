package app.activity.contract

import android.content.Context
import android.content.Intent

/**
 * An [ActivityResultContract] defines the types for launching and receiving the
 * result to and from a distinct activity. [ActivityResultContract]s must provide
 * the [createIntent] method for creating the intent that will be used to launch
 * the new activity.
 *
 * This [I] is the type of the input that is needed to launch the new activity
 * and the [O] is the type of the output that will be returned by this
 * [ActivityResultContract].
 *
 * An [ActivityResultContract] can also optionally inspect the incoming context
 * to synchronously determine the result of the contract without launching
 * a separate activity.
 */
abstract class ActivityResultContract<I : Any?, O : Any?> {
    /**
     * Create an intent that can be used to start an activity for result
     *
     * @param context Context to be used to create the intent
     * @param input input which should be used to create the intent
     * @return an intent to be launched
     */
    abstract fun createIntent(context: Context, input: I): Intent

    /**
     * Convert the result code and intent returned by the activity into the
     * [O] typed object that will be returned as the result.
     *
     * @param resultCode the result code
     * @param intent the intent
     * @return [O] typed object based on the resultCode and intent
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * Separate from [parseResult] for cases where the result is known
     * without needing to launch a separate activity.
     *
     * @param context Context to be used to create the intent
     * @param input input which should be used to create or synchronously determine the result
     * @return a [SynchronousResult] wrapping the synchronous result
     * of the contract or null if the contract requires launching an activity
     * to determine the result.
     */
    open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? {
        // Null here means no synchronous result is known, so callers must launch the activity and
        // wait for parseResult.
        return null
    }

    /**
     * Wrapper around the result of [getSynchronousResult], so that an immediately
     * known `null` result differs from no known result.
     */
    class SynchronousResult<T>(val value: T)
}
