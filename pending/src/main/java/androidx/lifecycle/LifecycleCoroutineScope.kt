package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * [CoroutineScope] tied to the [Lifecycle] returned by [c].
 */
abstract class LifecycleCoroutineScope() : CoroutineScope {
    /**
     * The [Lifecycle] this scope belongs to.
     */
    abstract fun c(): Lifecycle

    /**
     * Launches [block] in this scope and runs it through [whenResumed] on [c].
     */
    fun launchWhenResumed(block: suspend CoroutineScope.() -> Unit): Job {
        // The coroutine is launched at once; only block waits, through whenResumed, for the
        // lifecycle to be resumed.
        return launch { c().whenResumed(block) }
    }
}
