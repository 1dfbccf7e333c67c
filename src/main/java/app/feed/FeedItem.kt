/*
 * Closed set of feed row kinds: a row of banners, a news entry whose url may be null, and an
 * empty-list placeholder.
 */
package app.feed

import org.threeten.bp.ZonedDateTime as DateTime2

sealed class FeedItem {
    data class BannersItem(val banners: List<Banner>): FeedItem() {

        data class Banner(val id: String, val imageUrl: String, val actionUrl: String)
    }

    data class NewsItem(val id: String, val title: String, val publishedAt: DateTime2, val isUnread: Boolean, val url: String?): FeedItem()

    data class EmptyListItem(val fillEmptySpace: Boolean): FeedItem()
}
