@file:JvmName("s_2")

package androidx.lifecycle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Returns the [LifecycleCoroutineScope] stored on this [Lifecycle]. When none is stored yet,
 * one is created on a [SupervisorJob] with [Dispatchers.Main] in immediate mode, stored and
 * registered.
 */
fun Lifecycle.a(): LifecycleCoroutineScope {
    while (true) {
        val existing = a_5.get() as LifecycleCoroutineScopeImpl?
        if (existing != null) {
            return existing
        }
        val newScope = LifecycleCoroutineScopeImpl(
            this,
            SupervisorJob()
                .plus(Dispatchers.Main.immediate)
        )
        // If another thread stored a scope first, this one is dropped and the loop returns the
        // stored one.
        val set = a_5.compareAndSet(null, newScope)
        if (set) {
            // Only the stored scope is ever registered.
            newScope.e()
            return newScope
        }
    }
}
