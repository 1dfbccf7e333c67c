/*
 * One topic row: its key, label and checkbox state.
 */
package notifications

data class TopicItem(
    val topicKey: String,
    val description: String,
    val isChecked: Boolean
)
