/*
 * Converts each item of a news response into a News, in the same order, with a missing title
 * becoming an empty string, the publish timestamp read as UTC, and every item marked unread.
 */
package app.news.mapping

import app.util.fromEpochMillis
import net.ixmedor.bitcoin.data.model.response.news.GetNewsResponse
import news.News

class DefaultNewsMapper : NewsMapper {
    override fun map(response: GetNewsResponse): List<News> =
        response.getItems().map { newsDto ->
            News(
                id = newsDto.getId(),
                title = newsDto.getTitle().orEmpty(),
                publishedAt = newsDto.getDatePublishedTimestamp().fromEpochMillis(),
                url = newsDto.getUrl(),
                isUnread = true
            )
        }
}
