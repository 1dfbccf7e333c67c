package api

import app.recycler.ListItem
import com.google.gson.annotations.SerializedName

/**
 * viewType is always 0 for banners in the recycler.
 */
class BannerList(@field:SerializedName("banners") val banners: List<Banner>) : ListItem {
    override val viewType: Int
        get() = 0
}
