package app.view.tags

import androidx.lifecycle.LifecycleOwner as u_2
import androidx.savedstate.SavedStateRegistry as OwnerState

/**
 * Owners expose their state alongside the lifecycle contract they inherit.
 */
interface ViewOwner : u_2 {
    fun getOwnerState(): OwnerState
}
