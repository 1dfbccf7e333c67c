package coroutines2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted as createUninterceptedContinuation
import kotlin.coroutines.intrinsics.intercepted as interceptedContinuation

/** Intercepts this continuation with its context's interceptor, or returns it unchanged if it cannot be intercepted. */
internal fun <T> Continuation<T>.intercepted(): Continuation<T> = interceptedContinuation()

/**
 * Creates unintercepted coroutine with receiver type [R] and result type [T].
 * This function creates a new, fresh instance of suspendable computation every time it is invoked.
 * To start executing the created coroutine, invoke `resume(Unit)` on the returned [Continuation] instance.
 * The [completion] continuation is invoked when coroutine completes with result or exception.
 */
internal fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
	receiver: R,
	completion: Continuation<T>
): Continuation<Unit> = createUninterceptedContinuation(receiver, completion)
