/*
 * Turns topic data into a bell-icon topic row keyed by topicKey, starting selected when the topic
 * is enabled.
 */
package settings

import app.topic.TopicDisplayData
import net.ixmedor.bitcoin.R

class TopicSettingItem(topicDisplayData: TopicDisplayData) : SettingItem(
    IconType.ResourceId(R.drawable.bell_solid),
    topicDisplayData.topicKey,
    LabelType.StringValue(topicDisplayData.description),
    DescriptionType.EmptyDescription,
    TOPIC_SECTION_TYPE){init{selected = topicDisplayData.enabled}
}
