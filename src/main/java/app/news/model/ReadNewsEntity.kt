/*
 * Records a news item as read, by its id and a timestamp.
 */
package app.news.model

data class ReadNewsEntity(
    val id: String,
    val timestamp: Long
)
