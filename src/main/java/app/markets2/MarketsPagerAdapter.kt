/*
 * Supplies ViewPager pages, one MarketsRecyclerView per tab, each built on first use and then
 * cached by position. Tabs, the per-tab market map, the sorting type and the view mode are held
 * here. setMarketsPerTab and setMarketsViewMode push their value into pages already built, while
 * later pages pick up the current state when instantiateItem binds them. Binding sets the
 * interactor and view mode, then submits that tab's list if the map has one. The map is kept by
 * reference, not copied, so clearMarkets and setFirstTabMarkets also change the caller's map.
 */
package app.markets2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.market.ui.TickerItem
import androidx.collection.SparseArrayCompat
import app.market.tab.MarketTab

internal class MarketsPagerAdapter(
        private val context: Context,
        private val marketRecyclerViewInteractor: MarketsRecyclerView.MarketRecyclerViewInteractor,
        private var sortingType: String,
        private var useGrid: Boolean,
        private var showHeaders: Int) : PagerAdapter() {
    /**
     * Insertion-ordered until setMarketsPerTab replaces it with the caller's own map.
     */
    private var marketsPerTab: MutableMap<MarketTab, List<TickerItem>> = LinkedHashMap()
    private var tabs: List<MarketTab> = emptyList()
    /**
     * Keyed by position, and no entry is ever removed, so a page destroyed by the pager stays here
     * for instantiateItem to reuse.
     */
    private val pageViews = SparseArrayCompat<MarketsRecyclerView>()
    /**
     * View-mode code applied to each page when it is bound; 7 is the list mode in
     * MarketsRecyclerView.
     */
    private var marketsViewMode = 7

    init {
        setSortingType(sortingType)
    }

    private fun bindPage(position: Int, page: MarketsRecyclerView) {
        page.setMarketRecyclerViewInteractor(marketRecyclerViewInteractor)
        configurePage(position, page)
    }

    private fun configurePage(position: Int, page: MarketsRecyclerView) {
        page.setMarketsView(marketsViewMode)
        bindMarkets(position, page)
    }

    /**
     * Reconfigures only pages already built for indices below the tab count; pages built later get
     * the same state when they are instantiated.
     */
    private fun refreshPages() {
        for (i in 0 until tabs.size) {
            val page = pageViews.get(i)
            if (page != null) {
                configurePage(i, page)
            }
        }
    }

    private fun createPage(position: Int): MarketsRecyclerView {
        val marketsRecyclerView = MarketsRecyclerView(context)
        pageViews.put(position, marketsRecyclerView)
        return marketsRecyclerView
    }

    private fun bindMarkets(position: Int, page: MarketsRecyclerView) {
        val marketTab = tabs[position]
        val marketList = marketsPerTab[marketTab]
        // A tab with no entry in the map leaves its page showing whatever list it already had.
        if (marketList !== null) {
            page.setMarkets(marketList, sortingType)
            // Favorites tabs also get showLoader, which in MarketsRecyclerView switches the
            // adapter to favorites-only.
            if (marketTab.isFavorites) {
                page.showLoader()
            }
        }
    }

    fun refreshAll() {
        for (i in 0 until tabs.size) {
            val page = pageViews.get(i)
            if (page != null) {
                page.refreshAdapter()
            }
        }
    }

    fun setMarketsPerTab(marketsPerTab: MutableMap<MarketTab, List<TickerItem>>) {
        this.marketsPerTab = marketsPerTab
        refreshPages()
    }

    /**
     * Only pages already built are changed here; others read marketsViewMode in configurePage when
     * they are instantiated.
     */
    fun setMarketsViewMode(viewMode: Int) {
        marketsViewMode = viewMode
        for (i in 0 until tabs.size) {
            val page = pageViews.get(i)
            page?.setMarketsView(viewMode)
        }
    }

    fun setSortingType(sortingType: String) {
        this.sortingType = sortingType
    }

    /**
     * Replacing tabs leaves existing pages keyed by their old positions, so a cached page may
     * later be rebound to whatever tab now sits at that index. The list is copied, because the view
     * model adds tabs to its own list in place and the pager's count may change only with a notify.
     */
    fun setTabs(tabs: List<MarketTab>) {
        this.tabs = tabs.toList()
        notifyDataSetChanged()
    }

    /**
     * After its list is disposed, the page stays in pageViews, so when this position is shown
     * again the same view is rebound.
     */
    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        val page = pageViews.get(position)
        page?.clearMarketsList()
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        if (tabs[position].isFavorites) {
            return ""
        }
        // A tab that is not favorites must carry a currency, or the !! throws.
        return tabs[position].currency!!.name
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        // The adapter is set up only once per position; a reused page only goes through bindPage
        // again.
        var page: MarketsRecyclerView? = pageViews.get(position, null)
        if (page == null) {
            page = createPage(position)
            page.setupAdapter(useGrid, showHeaders, sortingType)
        }
        collection.addView(page)
        bindPage(position, page)
        return page
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    fun clearMarkets() {
        // Clears the map given to setMarketsPerTab in place, then resets the adapters of pages
        // already built.
        marketsPerTab.clear()
        for (i in 0 until tabs.size) {
            val page = pageViews.get(i)
            if (page != null) {
                page.resetAdapter()
            }
        }
    }

    /**
     * Is -1 while there are no tabs.
     */
    val lastPosition: Int get() {
        return count - 1
    }

    val isTabsEmpty: Boolean get() {
        return tabs.isEmpty()
    }

    fun setFirstTabMarkets(markets: List<TickerItem>) {
        // Needs at least one tab; with none, tabs[0] throws.
        marketsPerTab[tabs[0]] = markets
        refreshPages()
    }

    companion object
}
