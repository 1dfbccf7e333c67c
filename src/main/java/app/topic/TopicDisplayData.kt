package app.topic

/**
 *  Holds a topic key, its description
 *  and whether the topic is enabled
 */
data class TopicDisplayData(val topicKey: String, val description: String, val enabled: Boolean)
