/*
 * A shared resource id to pass as the key to setTag and getTag.
 */
package app.view.tags

import net.ixmedor.bitcoin.R

/**
 * The keys under which views hold their tags.
 */
object ViewTagKeys {
    val viewOwner: Int = R.id.view_tree_view_owner
}
