/*
 * Stores the owner on the view under the viewOwner tag key.
 */
package app.view.tags

import android.view.View

fun View.setViewOwner(owner: ViewOwner) {
    setTag(ViewTagKeys.viewOwner, owner)
}
