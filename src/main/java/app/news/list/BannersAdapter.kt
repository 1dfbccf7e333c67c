/*
 * Pages banner images for a ViewPager and reports taps through the callback given at construction.
 * setBanners replaces the list and signals the pager, instantiateItem builds each page and uses
 * the page view as its key, and destroyItem cancels that page's image load and detaches it. A
 * small listener hides each page's progress bar when its image request ends, whether it succeeds
 * or fails.
 */
package app.news.list

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.feed.FeedItem as NewsListItem
import net.ixmedor.bitcoin.R
import app.resources2.ViewIds

class BannersAdapter(context: Context, private val onBannerClick: (NewsListItem.BannersItem.Banner) -> Unit) : PagerAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val banners: MutableList<NewsListItem.BannersItem.Banner> = mutableListOf()
    /**
     * Clears the Glide request on this page's image before removing the view, so a load still
     * running does not finish into a detached page.
     */
    override fun destroyItem(container: ViewGroup, position: Int, viewObject: Any) {
        val v = viewObject as View
        Glide.with(v.context).clear(v.findViewById<ImageView>(ViewIds.bannerImage))
        container.removeView(v)
    }
    override fun getCount(): Int = this.banners.size
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val banner = this.banners[position]
        val item = this.inflater.inflate(R.layout.banner_item, null)

        item.findViewById<ImageView>(ViewIds.bannerImage).setOnClickListener {
            // Uses the banner this page was built for, so the click reports the banner shown.
            onBannerClick(banner)
        }

        // The listener holds this same page, so it hides this page's progress bar and not
        // another's.
        Glide.with(item.context).load(banner.imageUrl).listener(ImageLoadListener(item)).into(item.findViewById<ImageView>(ViewIds.bannerImage))
        container.addView(item)

        return item
    }
    /**
     * Matches by identity, because instantiateItem returns the inflated view itself as the page
     * key.
     */
    override fun isViewFromObject(view: View, viewObject: Any): Boolean = view == viewObject


    /**
     * Copies the given banners into the adapter's own list, so later changes to the caller's list
     * do not reach the pager.
     */
    fun setBanners(banners: List<NewsListItem.BannersItem.Banner>) {
        this.banners.clear()
        this.banners.addAll(banners)
        notifyDataSetChanged()
    }

    /**
     * Both callbacks return false, so Glide still sets the loaded or failed result on the target.
     * The listener only hides the spinner.
     */
    private class ImageLoadListener(private val view: View) : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, o: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            this.view.findViewById<ProgressBar>(ViewIds.progressBar).visibility = android.view.View.GONE
            return false
        }

        override fun onResourceReady(drawable: Drawable?, o: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstImageResource: Boolean): Boolean {
            this.view.findViewById<ProgressBar>(ViewIds.progressBar).visibility = android.view.View.GONE
            return false
        }
    }
}
