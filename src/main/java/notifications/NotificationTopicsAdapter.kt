/*
 * Shows TopicItem rows in a RecyclerView. ListAdapter and TopicItemDiffCallback compare the lists
 * given to submitList to find which rows changed. Each row inflates notification_dialog_item, and
 * every holder gets the same click callback from the constructor.
 */
package notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import net.ixmedor.bitcoin.R

class NotificationTopicsAdapter(
    private val onTopicItemClick: (TopicItem) -> Unit
) : ListAdapter<TopicItem, TopicViewHolder>(TopicItemDiffCallback) {

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        val topicItem = getItem(position)
        holder.bind(topicItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        // The parent is passed with attachToRoot false, so the RecyclerView attaches the row
        // itself.
        return TopicViewHolder(
            itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.notification_dialog_item,
                parent,
                false
            ),
            onTopicItemClick = onTopicItemClick
        )
    }
}
