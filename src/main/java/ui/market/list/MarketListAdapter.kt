/*
 * Adapter for the market list that keeps a header row above the tickers and updates rows either by
 * full replacement or by a background diff. submitMarkets decides which: an empty list resets the
 * adapter, and a list with the same sorting type and content already shown goes through
 * submitSorted. Anything else replaces the items outright. Ticker rows use view types 7, 8 and 9,
 * and items reporting view type 0 take the adjustable defaultViewType. Clicks and favorite toggles
 * are forwarded to a MarketAdapterInteractor.
 */
package ui.market.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.balance.ui.ActionItemViewHolder
import app.market.ui.TickerItem
import app.marketlist.MarketRowViewHolder
import io.reactivex.disposables.Disposable
import app.recycler.ListItem
import app.recycler.StatefulListAdapter
import io.reactivex.schedulers.Schedulers as AppSchedulers
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers as AndroidSchedulerProvider
import net.ixmedor.bitcoin.R
import security.SubscriptionUtils
import logging.Logger
import app.market.ui2.CompactViewHolder
import app.marketlist.MarketRowViewHolder as SimpleViewHolder

class MarketListAdapter(
    private val compact: Boolean,
    private val spanCount: Int,
    sortingType: String,
    private val interactor: MarketAdapterInteractor
) : StatefulListAdapter() {

    /**
     * This holds the pending diff work. submitSorted disposes it before starting a new diff and
     * dispose() cancels it, so an earlier diff is not applied over a later one.
     */
    private var disposable: Disposable? = null
    private var sortingType: String
    private var favoritesOnly = false
    /**
     * This type is used for any item that reports view type 0. It starts at 7, which
     * onCreateViewHolder maps to the compact row.
     */
    private var defaultViewType: Int = 7

    init {
        this.sortingType = sortingType
    }

    fun setFavoritesOnly(favoritesOnly: Boolean) {
        this.favoritesOnly = favoritesOnly
    }

    fun submitMarkets(markets: List<ListItem>, sortingType: String) {
        if (markets.isEmpty()) {
            reset()
            return
        }
        // The header is added before either path runs, so it is part of the list being diffed or
        // replaced.
        val listWithHeader: List<ListItem> = withHeader(markets)

        // While a loading or empty state is showing, the diff path is skipped and the list is
        // replaced with notifyDataSetChanged.
        val emptyStateVisible = isLoading() || isEmptyState()
        if (this.sortingType == sortingType && !emptyStateVisible) {
            submitSorted(listWithHeader)
        } else {
            updateList(listWithHeader, sortingType)
        }
    }

    private fun updateList(list: List<ListItem>, sortingType: String) {
        this.sortingType = sortingType
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    protected fun submitSorted(list: List<ListItem>) {
        // The diff only runs on lists of equal size; a size change falls back to a full replace.
        if (!hasSameSize(list)) {
            updateList(list, this.sortingType)
            return
        }
        // The diff is computed off the main thread and applied on it
        SubscriptionUtils.dispose(disposable)
        // A copy of the current items is taken on the calling thread, so the background diff
        // compares against a fixed snapshot.
        val oldItems = items.toList()
        disposable = Single.just(list)
            .map { m ->
                DiffUtil.calculateDiff(MarketDiffCallback(oldItems, m, spanCount))
            }
            .subscribeOn(AppSchedulers.computation())
            .observeOn(AndroidSchedulerProvider.mainThread())
            .subscribe(
                { res ->
                    if (hasSameSize(list)) {
                        // The size is checked again on the main thread because items may have
                        // changed while the diff ran. The new list is set before dispatching so
                        // that rebound rows read the new data.
                        setItems(list.toMutableList())
                        res.dispatchUpdatesTo(this)
                    } else {
                        updateList(list, sortingType)
                    }
                },
                { e -> Logger.e(e) }
            )
    }

    fun dispose() {
        SubscriptionUtils.dispose(disposable)
    }

    override fun createHeaderItem(): ListItem {
        return SortingHeaderItem(sortingType)
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position] as ListItem
        val viewType = item.getViewType()
        // For example, a ticker reporting 0 after setViewType(9) is drawn with the tile layout.
        return if (viewType == 0) defaultViewType else viewType
    }

    fun setViewType(viewType: Int) {
        // Setting the same type again does nothing; a new type triggers notifyDataSetChanged so
        // every row is rebound.
        if (viewType != defaultViewType) {
            this.defaultViewType = viewType
            notifyDataSetChanged()
        }
    }

    override fun createContentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.market_compact_list_header, parent, false)
        // The header holder is built with the sort order current at creation; onBindEntry later
        // passes the latest one.
        return MarketHeaderViewHolder(view, sortingType)
    }

    override fun bindStatusViewHolder(holder: RecyclerView.ViewHolder) {
        if (favoritesOnly) {
            (holder as ActionItemViewHolder?)!!.setTitle(2131954741)
        } else {
            (holder as ActionItemViewHolder?)!!.setTitle(2131954743)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        // Types 7, 8 and 9 are ticker rows and go to bindEntry; every other type is left to the
        // base class.
        when (getItemViewType(position)) {
            7, 8, 9 -> {
                bindEntry(items[position] as ListItem, viewHolder)
            }
            else -> {
                super.onBindViewHolder(viewHolder, position)
            }
        }
    }

    override fun onBindEntry(entryView: ListItem, holder: RecyclerView.ViewHolder) {
        if (holder is MarketHeaderViewHolder) {
            // The adapter's current sorting type is passed on, so the header shows the order in
            // use.
            holder.bind(sortingType, spanCount)

            holder.priceHeaderView.setOnClickListener { view ->
                interactor.onDisplayModeClick()
            }

            holder.currencyHeaderView.setOnClickListener { view ->
                interactor.onSettingsClick()
            }

            holder.changeHeaderView.setOnClickListener { view ->
                interactor.onSortClick()
            }
        }
    }

    override fun bindEntry(entryView: ListItem, holder: RecyclerView.ViewHolder) {
        val tickerItem: TickerItem = entryView as TickerItem
        if (holder is MarketItemView) {

            holder.bindItem(tickerItem, favoritesOnly, spanCount)

            // Listeners are reassigned on each bind so that a recycled holder reports the ticker
            // it now shows.
            holder.favoriteCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                onMarketCheckedChanged(tickerItem, buttonView, isChecked)
            }

            (holder as MarketItemView).itemView2.setOnClickListener { view -> onMarketSelected(tickerItem) }

            refreshIfNeeded(holder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            9 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.market_item_tiles, parent, false)
                MarketRowViewHolder(view)
            }
            7 -> createEntryViewHolder(parent)
            8 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.market_item_simple, parent, false)
                SimpleViewHolder(view)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun createEntryViewHolder(parent: ViewGroup): CompactViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.market_item_compact, parent, false)
        return CompactViewHolder(view)
    }

    private fun refreshIfNeeded(view: MarketItemView) {
        if (view is Refreshable && !compact) {
            (view as Refreshable).refresh()
        }
    }

    private fun onMarketSelected(market: TickerItem) {
        interactor.onMarketOpen(market)
    }

    private fun onMarketCheckedChanged(
        market: TickerItem,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // The isPressed check keeps changes made by setting isChecked during binding from firing
        // favorite or unfavorite calls; only a pressed checkbox reaches the interactor.
        if (buttonView.isPressed) {
            if (isChecked) {
                interactor.onMarketFavorite(market)
            } else {
                interactor.onMarketUnfavorite(market)
            }
        }
    }

    interface MarketAdapterInteractor {

        fun onMarketUnfavorite(market: TickerItem)

        fun onMarketOpen(market: TickerItem)

        fun onMarketFavorite(market: TickerItem)

        fun onSortClick()
        fun onDisplayModeClick()

        fun onSettingsClick()

    }

}
