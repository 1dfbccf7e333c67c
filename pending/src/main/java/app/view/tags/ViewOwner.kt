package app.view.tags

import androidx.lifecycle.LifecycleOwner as u_2

/**
 * Owners expose their state alongside the lifecycle contract they inherit.
 */
interface ViewOwner : u_2 {
    fun getOwnerState(): OwnerState
}
