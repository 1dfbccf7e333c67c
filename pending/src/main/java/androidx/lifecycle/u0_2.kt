@file:JvmName("u0_2")

package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras

/** Returns the default [CreationExtras] from the owner or empty. */
fun a(owner: ViewModelStoreOwner): CreationExtras {
    // Owners without a default factory get CreationExtras.Empty, never null.
    return if (owner is HasDefaultViewModelProviderFactory) {
        owner.defaultViewModelCreationExtras
    } else CreationExtras.Empty
}
