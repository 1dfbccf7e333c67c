/*
 * Binds a TopicItem to a row's checkbox and reports clicks on the whole row back to its owner.
 */
package notifications

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ViewIds

class TopicViewHolder(
    itemView: View,
    private val onTopicItemClick: (TopicItem) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    fun bind(topicItem: TopicItem) {
        val checkBox = itemView.findViewById<CheckBox>(ViewIds.topicCheckBox)
        with(checkBox) {
            text = topicItem.description
            isChecked = topicItem.isChecked
        }
        // The listener captures this bind's item and is replaced on every rebind. A click
        // therefore reports the state the row last showed.
        itemView.setOnClickListener {
            onTopicItemClick(topicItem)
        }
    }

}
