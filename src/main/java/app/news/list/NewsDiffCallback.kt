/*
 * Tells the list's diffing how to match and compare feed items. News entries are matched by id and
 * compared by equality, while the banner block and the empty-list placeholder each count as a
 * single slot.
 */
package app.news.list

import androidx.recyclerview.widget.DiffUtil
import app.feed.FeedItem as NewsListItem

/**
 * News diff callback
 */
object NewsDiffCallback : DiffUtil.ItemCallback<NewsListItem>() {
    public override fun areContentsTheSame(oldItem: NewsListItem, newItem: NewsListItem): Boolean {
        return when {
            oldItem is NewsListItem.NewsItem && newItem is NewsListItem.NewsItem -> oldItem == newItem
            oldItem is NewsListItem.BannersItem && newItem is NewsListItem.BannersItem -> oldItem == newItem
            oldItem is NewsListItem.EmptyListItem && newItem is NewsListItem.EmptyListItem -> true
            else -> false
        }
    }

    /**
     * Items of different kinds never match, so going from the placeholder to news is seen as a
     * removal plus insertions.
     */
    public override fun areItemsTheSame(oldItem: NewsListItem, newItem: NewsListItem): Boolean {
        return when {
            oldItem is NewsListItem.NewsItem && newItem is NewsListItem.NewsItem -> oldItem.id == newItem.id
            oldItem is NewsListItem.BannersItem && newItem is NewsListItem.BannersItem -> true
            oldItem is NewsListItem.EmptyListItem && newItem is NewsListItem.EmptyListItem -> true
            else -> false
        }
    }

    /**
     * A non-null payload lets the default item animator rebind the existing holder in place, for
     * example when a news item keeps its id but its fields change.
     */
    override fun getChangePayload(oldItem: NewsListItem, newItem: NewsListItem): Any = Unit
}
