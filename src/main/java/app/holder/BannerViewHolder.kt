/*
 * Shows a paged carousel of banners in a RecyclerView row, with an "n/total" counter and an action
 * button that reports the banner currently shown. The holder keeps its own copy of the banner list
 * and the selected index. bind resets both and returns the pager to the first page. Page selection
 * updates the index and the counter, and showNextBanner moves the pager forward cyclically.
 * Scroll-state changes are reported as true while dragging or settling and as false when idle.
 */
package app.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.feed.FeedItem
import app.news.list.BannersAdapter
import app.resources2.ViewIds

class BannerViewHolder(
    itemView: View,
    private val onBannerClick: (FeedItem.BannersItem.Banner) -> Unit,
    private val onSwipeListener: (Boolean) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    private val banners = mutableListOf<FeedItem.BannersItem.Banner>()
    private val pagerAdapter = BannersAdapter(itemView.context, onBannerClick)
    private var currentIndex = 0

    init {
        setupViewPager()
    }

    private fun setupViewPager() {
        itemView.findViewById<ViewPager>(ViewIds.bannerPager).apply {
            adapter = pagerAdapter
            // Removing existing listeners first leaves this one as the only listener that drives
            // currentIndex and the swipe callback.
            clearOnPageChangeListeners()

            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
                override fun onPageScrollStateChanged(state: Int) {
                    when (state) {
                        ViewPager.SCROLL_STATE_DRAGGING,
                        ViewPager.SCROLL_STATE_SETTLING -> onSwipeListener(true)
                        ViewPager.SCROLL_STATE_IDLE -> onSwipeListener(false)

                    }
                }

                override fun onPageSelected(position: Int) {
                    currentIndex = position
                    updateCounter()
                }
            })
        }

        itemView.findViewById<TextView>(ViewIds.bannerAction).setOnClickListener {
            onBannerClick(banners[currentIndex])
        }
    }

    private fun updateCounter() {
        itemView.findViewById<TextView>(ViewIds.bannerCounter).text =
            "${currentIndex + 1}/${banners.size}"
    }

    fun bind(item: FeedItem.BannersItem) {
        banners.clear()
        banners.addAll(item.banners)
        pagerAdapter.setBanners(item.banners)

        // setCurrentItem(0) may fire no page-selected event when the pager is already on page 0,
        // so the index and counter are reset directly here.
        currentIndex = 0
        itemView.findViewById<ViewPager>(ViewIds.bannerPager).setCurrentItem(0)
        updateCounter()
    }

    fun showNextBanner() {
        if (banners.size == 1) return

        // Wraps around at the end: with 3 banners, index 2 goes to 0 and index 0 goes to 1.
        val nextIndex = if (currentIndex == banners.size - 1) 0 else currentIndex + 1
        itemView.findViewById<ViewPager>(ViewIds.bannerPager).setCurrentItem(nextIndex)
    }
}
