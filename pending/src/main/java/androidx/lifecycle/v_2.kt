@file:JvmName("v_2")

package androidx.lifecycle

/**
 * Returns the [LifecycleCoroutineScope] of this owner's [Lifecycle].
 */
fun LifecycleOwner.a(): LifecycleCoroutineScope = lifecycle.a()
