/*
 * Shows the news feed in a RecyclerView through ListAdapter, which diffs each submitted list with
 * NewsDiffCallback. getItemViewType maps each item kind to a type constant, and onCreateViewHolder
 * inflates the matching layout and holder for that constant. onBindViewHolder then casts the item
 * back to the kind its holder expects. The empty-list row is sized at bind time from the
 * RecyclerView's current layout, so it fills the space left below the first child.
 */
package app.news.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.holder.BannerViewHolder
import app.holder.EmptyListViewHolder
import app.holder.NewsViewHolder
import app.feed.FeedItem as NewsListItem
import net.ixmedor.bitcoin.R

/**
 * news list adapter
 */
public class NewsListAdapter(private val recyclerView: RecyclerView,
                             private val onNewsItemClick: (NewsListItem.NewsItem) -> Unit,
                             private val onBannerClick: (NewsListItem.BannersItem.Banner) -> Unit,
                             private val onSwipeListener: (Boolean) -> Unit
                             ) : ListAdapter<NewsListItem, RecyclerView.ViewHolder>(NewsDiffCallback)  {

    // space left below the first child, used as the height of the empty-list item
    private fun calculateEmptyListHeight(): Int {
        // For example, a bottom of 1000, a paddingBottom of 20 and a first child ending at 400
        // give 580. With no children laid out, the top plus paddingTop is used instead, and a
        // negative result becomes 0.
        val firstChild = recyclerView.children.firstOrNull()
        val bottomOfBanner = firstChild?.bottom ?: (recyclerView.top + recyclerView.paddingTop)
        val emptyListHeight = recyclerView.bottom - recyclerView.paddingBottom - bottomOfBanner
        return if (emptyListHeight > 0) emptyListHeight else 0;
    }

    // view type of the item at the position
    override fun getItemViewType(position: Int): Int {
        // There is no else branch, so the compiler requires these branches to cover every kind of
        // feed item.
        return when(this.getItem(position)){
            is NewsListItem.BannersItem ->  TYPE_BANNERS_ITEM
            is NewsListItem.NewsItem -> TYPE_NEWS_ITEM
            is NewsListItem.EmptyListItem -> TYPE_EMPTY_LIST_ITEM
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,position: Int) {
        // Each cast holds because a holder is created only for the view type that getItemViewType
        // gave the item at that position.
        when (holder) {
            is NewsViewHolder -> holder.bind(this.getItem(position) as NewsListItem.NewsItem)
            is BannerViewHolder -> holder.bind(this.getItem(position) as NewsListItem.BannersItem)
            is EmptyListViewHolder -> holder.bind(this.getItem(position) as NewsListItem.EmptyListItem, calculateEmptyListHeight())
        }
    }


    /**
     * RecyclerView passes the view type here, whatever the parameter is called. Inflating with the
     * parent but without attaching gives the row the parent's layout params, and RecyclerView
     * attaches it itself.
     */
    override fun onCreateViewHolder( parent: ViewGroup, position: Int): RecyclerView.ViewHolder = when(position) {
        TYPE_BANNERS_ITEM -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.news_list_item_banners, parent, false)
            BannerViewHolder(view, onBannerClick, onSwipeListener)
        }
        TYPE_NEWS_ITEM -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.news_list_item_news, parent, false)
            NewsViewHolder(view, onNewsItemClick)
        }
        TYPE_EMPTY_LIST_ITEM -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.news_list_item_empty_list, parent, false)
            EmptyListViewHolder(view)
        }
        else -> throw IllegalStateException("not implemented")
    }

    /**
     * These values only need to be distinct, because they link getItemViewType to
     * onCreateViewHolder.
     */
    companion object {
        //news view item type
        private const val TYPE_BANNERS_ITEM = 0
        private const val TYPE_NEWS_ITEM = 1
        private const val TYPE_EMPTY_LIST_ITEM = 2
    }
}
