package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes this continuation with [Unit] through its interceptor, cancellably.
 * A failure is reported to [caller] and then rethrown.
 */
internal fun Continuation<Unit>.startCoroutineCancellable(caller: Continuation<*>): Unit =
        try {
            intercepted().resumeCancellableWith(Result.success(Unit))
        } catch (e: Throwable) {
            // Reports the failure to caller, then rethrows it; this function never returns
            // normally on failure.
            resumeWithException(caller, e)
        }

/**
 * Creates a coroutine from this block and resumes it cancellably with [Unit],
 * passing [onCancellation] along. A failure is reported to [completion] and then rethrown.
 */
internal fun <R, T> (suspend R.() -> T).startCoroutine(
        receiver: R,
        completion: Continuation<T>,
        onCancellation: ((cause: Throwable) -> Unit)? = null
): Unit =
        try {
            // Resumes through the interceptor. onCancellation is passed along with the Unit
            // result.
            createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
        } catch (e: Throwable) {
            resumeWithException(completion, e)
        }

/**
 * Returns Nothing: it always throws after resuming uCont with the failure.
 */
private fun resumeWithException(
  uCont: Continuation<*>,
  exception: Throwable
): Nothing {
  uCont.resumeWith(Result.failure(exception))
  throw exception
}
