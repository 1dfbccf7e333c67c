/*
 * A news entry with its publish time, optional link and unread flag.
 */
package news

import org.threeten.bp.ZonedDateTime as DateTime2

data class News(
    val id: String,
    val title: String,
    val publishedAt: DateTime2,
    val url: String?,
    val isUnread: Boolean,
)
