package app.topic

/**
 *  Holds a topic key and its description
 */
data class TopicData(val topicKey: String, val description: String)
