/*
 * Keeps only the id and publish time of a news entry.
 */
package news

import org.threeten.bp.ZonedDateTime as DateTime2

data class ReadNews(
    val id: String,
    val publishedAt: DateTime2,
)
