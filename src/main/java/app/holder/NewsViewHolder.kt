/*
 * Fills a news row with the formatted publish date and the HTML-rendered title. Both text views
 * are marked selected when the item is unread, and a tap anywhere on the row passes the bound item
 * to the callback.
 */
package app.holder

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.FeedItem
import app.resources2.ViewIds
import app.settings2.DateFormatter

class NewsViewHolder(itemView: View,
    private val onNewsItemClick: (FeedItem.NewsItem)->Unit ) :
        RecyclerView.ViewHolder(itemView) {
    fun bind(item: FeedItem.NewsItem) {
        itemView.findViewById<TextView>(ViewIds.newsDate).text = DateFormatter.format(item.publishedAt)

        // From API 24 the title is parsed in compact HTML mode; older versions use the deprecated
        // single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            itemView.findViewById<TextView>(ViewIds.newsTitle).text =
                Html.fromHtml(item.title, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            itemView.findViewById<TextView>(ViewIds.newsTitle).text = Html.fromHtml(item.title)
        }

        itemView.findViewById<TextView>(ViewIds.newsTitle).setSelected(item.isUnread)
        itemView.findViewById<TextView>(ViewIds.newsDate).setSelected(item.isUnread)

        itemView.setOnClickListener {
            onNewsItemClick(item)
        }
    }

}
