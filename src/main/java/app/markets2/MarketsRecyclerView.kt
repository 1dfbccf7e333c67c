/*
 * A page of markets that owns one MarketListAdapter and switches among three layouts by view-mode
 * code. List is linear with a divider, simple is linear with no decoration, and tiles is a
 * two-column grid whose first item spans the full width. setupAdapter must run before anything
 * that touches the lateinit adapter. Tiles mode becomes a grid only while the adapter reports
 * neither empty state nor loading, and setMarkets checks this again after each submit. Adapter
 * events go to an optional interactor that is set from outside.
 */
package app.markets2

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.market.ui.TickerItem
import app.marketlist.GridDividerDecoration
import app.market.ui2.MarketDividerDecoration as DividerDecoration
import ui.market.list.MarketListAdapter

internal class MarketsRecyclerView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RecyclerView(context, attrs, defStyle), MarketListAdapter.MarketAdapterInteractor {
    private lateinit var marketsAdapter: MarketListAdapter
    private var itemDecoration: ItemDecoration? = null
    private var marketRecyclerViewInteractor: MarketRecyclerViewInteractor? = null

    /**
     * Starts at 7 to match the linear layout and divider set in init, so a first setMarketsView(7)
     * changes nothing.
     */
    private var currentListTypeLayout = 7

    companion object

    private val isGridLayout: Boolean
        get() = layoutManager is GridLayoutManager

    private fun showListMode() {
        setLinearLayout()
        setItemDecoration(DividerDecoration(context))
        marketsAdapter.setViewType(7)
    }

    private fun setGridLayout() {
        // Two spans per row; the lookup gives position 0 both spans and every other position one.
        val manager = GridLayoutManager(context, 2)
        manager.spanSizeLookup = MarketSpanSizeLookup()
        layoutManager = manager
    }

    /**
     * Switches to the grid only if it is not already in use, so the grid decoration is not stacked
     * again. An empty or loading adapter falls back to the linear layout.
     */
    private fun updateLayout() {
        if (!marketsAdapter.isEmptyState() && !marketsAdapter.isLoading()) {
            if (!isGridLayout) {
                setGridLayout()
                setItemDecoration(GridDividerDecoration(context))
            }
        } else {
            resetLayout()
        }
    }

    /**
     * Acts only when the grid is in place: it restores the linear manager and detaches the current
     * decoration.
     */
    private fun resetLayout() {
        if (isGridLayout) {
            setLinearLayout()
            itemDecoration?.let {
                removeItemDecoration(it)
            }
        }
    }

    private fun setLinearLayout() {
        layoutManager = LinearLayoutManager(context)
    }

    private fun showSimpleMode() {
        setLinearLayout()
        itemDecoration?.let {
            removeItemDecoration(it)
        }
        marketsAdapter.setViewType(8)
    }

    /**
     * Detaches the previous decoration before attaching the new one, so this path keeps at most
     * one decoration on the view.
     */
    private fun setItemDecoration(decoration: ItemDecoration?) {
        itemDecoration?.let {
            removeItemDecoration(it)
        }
        itemDecoration = decoration
        itemDecoration?.let {
            addItemDecoration(it)
        }
    }

    // 7 = list, 8 = simple, 9 = tiles
    private fun setListTypeLayout(viewType: Int) {
        // Any code other than 8 or 9 gets the list layout.
        when (viewType) {
            9 -> showTileMode()
            8 -> showSimpleMode()
            7 -> showListMode()
            else -> showListMode()
        }
    }

    /**
     * The layout may stay linear here if the adapter is empty or loading; setMarkets rechecks it
     * once data arrives.
     */
    private fun showTileMode() {
        updateLayout()
        marketsAdapter.setViewType(9)
    }

    fun resetAdapter() {
        marketsAdapter.reset()
    }

    fun clearMarketsList() {
        marketsAdapter.dispose()
    }

    /**
     * Must be called before every other method that uses marketsAdapter, or the lateinit access
     * throws. The pager calls it in instantiateItem before bindPage.
     */
    fun setupAdapter(showTabs: Boolean, showHeaders: Int, sortingType: String) {
        marketsAdapter = MarketListAdapter(showTabs, showHeaders, sortingType, this)
        refreshAdapter()
        adapter = marketsAdapter
    }

    fun showLoader() {
        marketsAdapter.setFavoritesOnly(true)
    }

    fun refreshAdapter() {
        marketsAdapter.showLoader()
    }

    fun setMarkets(marketList: List<TickerItem>, marketSortingType: String) {
        marketsAdapter.submitMarkets(marketList, marketSortingType)
        // Only tiles mode depends on the adapter's state, so the layout is rechecked after every
        // submit.
        if (currentListTypeLayout == 9) {
            updateLayout()
        }
    }

    /**
     * This callback and those below it call the interactor method named in each body, and do
     * nothing until setMarketRecyclerViewInteractor has been called.
     */
    override fun onMarketFavorite(market: TickerItem) {
        if (marketRecyclerViewInteractor != null) {
            marketRecyclerViewInteractor!!.onMarketClick(market)
        }
    }

    override fun onMarketOpen(market: TickerItem) {
        if (marketRecyclerViewInteractor != null) {
            marketRecyclerViewInteractor!!.onMarketFavouriteToggle(market)
        }
    }

    override fun onMarketUnfavorite(market: TickerItem) {
        if (marketRecyclerViewInteractor != null) {
            marketRecyclerViewInteractor!!.onMarketDetails(market)
        }
    }

    override fun onDisplayModeClick() {
        if (marketRecyclerViewInteractor != null) {
            marketRecyclerViewInteractor!!.onLoadMore()
        }
    }

    override fun onSettingsClick() {
        if (marketRecyclerViewInteractor != null) {
            marketRecyclerViewInteractor!!.onScrollEnd()
        }
    }

    override fun onSortClick() {
        if (marketRecyclerViewInteractor != null) {
            marketRecyclerViewInteractor!!.onRefresh()
        }
    }

    interface MarketRecyclerViewInteractor {
        fun onMarketClick(market: TickerItem)
        fun onMarketFavouriteToggle(market: TickerItem)
        fun onMarketDetails(market: TickerItem)
        fun onRefresh()
        fun onLoadMore()
        fun onScrollEnd()
    }

    internal class MarketSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // For five items the rows are item 0 alone, then items 1 and 2, then items 3 and 4.
            return if (position != 0) {
                1
            } else {
                2
            }
        }
    }

    fun setMarketRecyclerViewInteractor(marketRecyclerViewInteractor: MarketRecyclerViewInteractor) {
        this.marketRecyclerViewInteractor = marketRecyclerViewInteractor
    }

    /**
     * Layout work runs only when the code changes, so a repeated mode does not rebuild the manager
     * or decorations.
     */
    fun setMarketsView(viewMode: Int) {
        if (currentListTypeLayout != viewMode) {
            setListTypeLayout(viewMode)
        }
        currentListTypeLayout = viewMode
    }

    init {
        clipToPadding = false
        // Eight dp of bottom padding, for example 16 px at a density of 2.0. With clipToPadding
        // off, items can scroll into that space.
        val pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        setPadding(0, 0, 0, pixels)
        overScrollMode = View.OVER_SCROLL_NEVER
        setLinearLayout()
        setItemDecoration(DividerDecoration(context))
        // MarketItemAnimator finishes every change at once, so list updates show without
        // animation.
        itemAnimator = MarketItemAnimator()
    }
}
