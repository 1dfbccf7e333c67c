/*
 * Wraps a deserialized list of banners as a single list item of view type 0.
 */
package api

import app.feed.FeedItem.BannersItem.Banner
import app.recycler.ListItem
import com.google.gson.annotations.SerializedName

class BannerList(@field:SerializedName("banners") val banners: List<Banner>) : ListItem {
    override fun getViewType(): Int = 0
}
