package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Starts the given block immediately in the current thread, with the thread context of
 * [completion]'s context applied while the block runs.
 */
internal fun <R, T> (suspend (R) -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
  // The completion is passed through probeCoroutineCreated, and the result is used as the
  // continuation from here on.
  val uCont = probeCoroutineCreated(completion)
  val value = try {
    val context = completion.context
    // Applies the context's thread-local elements only while the block runs synchronously on this
    // thread.
    val oldValue = updateThreadContext(context, null)
    try {
      startCoroutineUninterceptedOrReturn(receiver, uCont)
    } finally {
      // Restored in finally, so a throwing block does not leave the thread with the coroutine's
      // context.
      restoreThreadContext(context, oldValue)
    }
  } catch (e: Throwable) {
    // A synchronous throw goes to the continuation instead of the caller.
    uCont.resumeWith(Result.failure(e))
    return
  }
  // When the block suspended, it resumes uCont itself later, so nothing is done here.
  if (value !== COROUTINE_SUSPENDED) {
    @Suppress("UNCHECKED_CAST")
    uCont.resumeWith(Result.success(value as T))
  }
}

/**
 * Starts [block] immediately in the current thread with this scope coroutine as completion.
 * Returns the unboxed final state, or [COROUTINE_SUSPENDED] if the block suspended or the
 * coroutine is still waiting for its children; an exceptional final state is thrown.
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? {
  // Runs the block on this thread with no dispatch; a throw becomes an exceptional result.
  val result = try {
    block.startCoroutineUninterceptedOrReturn(receiver, this)
  } catch (e: Throwable) {
    CompletedExceptionally(e)
  }
  if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
  // Hands the result to the job. While children are still running, it cannot finish yet.
  val state = makeCompletingOnce(result)
  if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
  // An exception from the block or from completion is rethrown to the caller directly.
  if (state is CompletedExceptionally) throw state.cause
  return state.unboxState()
}
