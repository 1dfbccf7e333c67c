/*
 * bind sizes the row from a height the caller measured, stretching it only when both the item and
 * a positive height allow it.
 */
package app.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.FeedItem

/**
 * The "no news" row of the feed. When the item asks to fill the empty space, the row takes the
 * height left below the rows above it, so the message sits in the middle of the free space.
 */
class EmptyListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: FeedItem.EmptyListItem, emptyListHeight: Int) {
        // Assigning the params back, not just changing them in place, makes the view request a new
        // layout with the new height.
        itemView.layoutParams = itemView.layoutParams.apply {
            height = if (item.fillEmptySpace && emptyListHeight > 0) emptyListHeight else ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}
