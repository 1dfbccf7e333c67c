/*
 * A lifecycle owner that also exposes its SavedStateRegistry.
 */
package app.view.tags

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry as OwnerState

interface ViewOwner : LifecycleOwner {
    fun getOwnerState(): OwnerState
}
