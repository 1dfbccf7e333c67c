/*
 * Tells ListAdapter how to diff topic rows. Rows count as the same item when their topicKey
 * matches, and as unchanged when every field is equal.
 */
package notifications

import androidx.recyclerview.widget.DiffUtil

object TopicItemDiffCallback : DiffUtil.ItemCallback<TopicItem>() {

    override fun areContentsTheSame(oldItem: TopicItem, newItem: TopicItem): Boolean =
        oldItem == newItem

    override fun areItemsTheSame(oldItem: TopicItem, newItem: TopicItem): Boolean =
        oldItem.topicKey == newItem.topicKey

    /**
     * Returning a non-null payload makes RecyclerView rebind the row in place instead of running a
     * full change animation.
     */
    override fun getChangePayload(oldItem: TopicItem, newItem: TopicItem): Any =
        Unit

}
