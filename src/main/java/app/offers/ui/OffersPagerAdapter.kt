/*
 * Supplies the three pages of the offers pager: my offers, history and stop offers. Each page is a
 * vertical LinearLayout with a header view above a RecyclerView that uses a sticky-header layout
 * manager. Each page is built lazily on first instantiateItem and then kept, so later
 * instantiation re-adds the same view. Headers and adapters call into each other: header toggles
 * set list and delete modes on the adapter, and the adapter pushes delete state back to the
 * header. Data arrives through the public show/set/hide methods, while deletions and history
 * paging go out through Listener's view models.
 */
package app.offers.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import app.balance.ui.EndlessScrollListener
import app.display.OffersViewModel
import app.offers.list.MyOffersAdapter
import app.offers.ui2.OffersHeaderView
import app.offers.ui2.StopOffersHeaderView
import app.offers.ui2.TransactionHeaderView
import app.recycler.ListItem
import com.brandongogetap.stickyheaders.StickyLayoutManager
import net.ixmedor.bitcoin.R
import offers.stop.StopOffersAdapter
import offers.stop.StopOffersViewModel
import transactionhistory.TransactionHistoryAdapter
import transactions.SortType
import transactions.TransactionHistoryPresenter

class OffersPagerAdapter(
        private val context: Context,
        private val listener: Listener,
        interactor: OffersInteractor,
        private val onMyOffersTabRateHeaderClick: () -> Unit,
        private val onStopOffersTabRateHeaderClick: () -> Unit)
    : PagerAdapter(), TransactionHeaderView.ModeListener {

    /**
     * Feeds the history page's list; tapping a market opens that pair through the interactor.
     */
    private val offersModel by lazy {
        TransactionHistoryAdapter(onMarketClick = { interactor.openMarketPair(it) })
    }

    /**
     * History header, hidden until setMyOffers receives a non-empty list; this pager is passed as
     * its ModeListener, so its mode changes arrive in onModeChanged.
     */
    private val historyView =
        TransactionHeaderView(this, context).apply { visibility = View.GONE }

    private val historyLayout by lazy {
        val layout = LinearLayout(context)
        layout.apply {
            orientation = LinearLayout.VERTICAL
            addView(historyView)
            addView(FrameLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                addView(RecyclerView(context).apply {
                    adapter = offersModel
                    with(StickyLayoutManager(context, offersModel)) {
                        layoutManager = this
                        overScrollMode = View.OVER_SCROLL_NEVER
                        // When the scroll listener asks for more, the presenter's loadHistory
                        // result decides whether a loading row is appended; reload removes that
                        // row again.
                        val endlessScrollListener = object : EndlessScrollListener(this) {
                            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                                if (listener.transactionViewModel.loadHistory()) {
                                    offersModel.addLoadingItem()
                                }
                            }
                        }
                        addOnScrollListener(endlessScrollListener)
                    }
                })
            })
        }
    }

    /**
     * Built before myOffersHeaderView is assigned; its callbacks read that header field only when
     * the adapter invokes them.
     */
    private val offerAdapter
            = createOfferAdapter(interactor)

    /**
     * The third callback deletes the adapter's currently selected offers, dropping null entries
     * from the selection first.
     */
    private val myOffersHeaderView
            = OffersHeaderView ({ offerAdapter.setListMode(it) },
                { offerAdapter.setDeleteMode(it) },
                { listener.offerViewModel.deleteOffers(offerAdapter.getSelectedItems().filterNotNull()) },
                context).apply {
        onMyOffersTabRateHeaderClick = this@OffersPagerAdapter.onMyOffersTabRateHeaderClick
    }

    /**
     * The header starts hidden; showMyOffersList reveals it only for a non-empty list.
     */
    private val myOffersLayout by lazy {
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            myOffersHeaderView.visibility = View.GONE
            addView(myOffersHeaderView as View)

            addView(FrameLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                addView(RecyclerView(context).apply {
                    adapter = offerAdapter
                    layoutManager = StickyLayoutManager(context, offerAdapter)
                    overScrollMode = View.OVER_SCROLL_NEVER
                    addItemDecoration(OfferDividerDecoration(context))
                    itemAnimator = null
                })
            })
        }
    }

    private val stopOfferAdapter
            = createStopOffersAdapter(interactor)

    private val stopOffersHeaderView
            = StopOffersHeaderView({ stopOfferAdapter.setListMode(it) },
                { stopOfferAdapter.setDeleteMode(it) },
                { listener.stopOffersViewModel.deleteOffers(stopOfferAdapter.getSelectedOffers()) },
                context).apply {
        onStopOffersTabRateHeaderClick = this@OffersPagerAdapter.onStopOffersTabRateHeaderClick
    }

    private val stopLayout by lazy {
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            stopOffersHeaderView.visibility = View.GONE
            addView(stopOffersHeaderView as View)
            addView(FrameLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                addView(RecyclerView(context).apply {

                    adapter = stopOfferAdapter
                    layoutManager = StickyLayoutManager(context, stopOfferAdapter)
                    overScrollMode = View.OVER_SCROLL_NEVER
                    addItemDecoration(OfferDividerDecoration(context))
                    itemAnimator = null
                })
            })
        }
    }

    /**
     * Implemented by the host; each property is read at the moment it is used, not cached here.
     */
    interface Listener {
        val offerViewModel: OffersViewModel
        val transactionViewModel: TransactionHistoryPresenter
        val stopOffersViewModel: StopOffersViewModel
    }

    /**
     * Maps tab ordinals to title strings; any position outside the three tabs throws.
     */
    override fun getPageTitle(position: Int): String {
        val titleId = when (position) {
            OffersTab.MY_OFFERS.ordinal -> R.string.page_my_ads
            OffersTab.HISTORY.ordinal -> R.string.market_history
            OffersTab.STOP.ordinal -> R.string.market_offers_screen_stop_offers
            else -> throw IllegalArgumentException("Unknown title for position: $position")
        }
        return context.getString(titleId)
    }

    /**
     * Only detaches the page; the lazily built layout stays in its field and instantiateItem
     * reuses it later.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * instantiateItem returns the page layout itself as the key, so a page matches only its own
     * view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean
            = view == obj

    /**
     * Matches the three positions instantiateItem can build; any other position throws there.
     */
    override fun getCount(): Int
            = 3

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layout = when (position) {
            OffersTab.MY_OFFERS.ordinal -> myOffersLayout
            OffersTab.STOP.ordinal -> stopLayout
            OffersTab.HISTORY.ordinal -> historyLayout
            else -> throw IllegalArgumentException("Unknown item for position: $position")
        }
        container.addView(layout)
        return layout
    }

    /**
     * Removes the loading row that the history list's endless scroll listener appends.
     */
    fun reload() {
        offersModel.removeLoadingItem()
    }

    /**
     * Positions 0 and 1 are checked directly against the two offer adapters; any other position
     * reports false.
     */
    fun isEditModeActive(currentItem: Int): Boolean
            = if (currentItem == 0) {
                offerAdapter.isDeleteMode()
            } else if(currentItem == 1) {
                stopOfferAdapter.isDeleteMode()
            } else false

    /**
     * Shows the loader in the history list's adapter, not in the my-offers adapter.
     */
    fun resetMyOffers()
            = offersModel.showLoader()

    /**
     * Touching myOffersLayout builds the page on first use, before the adapter is reset.
     */
    fun showMyOffers() {
        setMyOffersVisibility(View.VISIBLE)
        offerAdapter.reset()
    }

    fun hideMyOffers() = offerAdapter.showLoader()

    fun showStopOffers() = stopOfferAdapter.reset()

    /**
     * Takes the matching tab's adapter out of delete mode; other positions are ignored.
     */
    fun clearSelection(tabPosition: Int) {
        if (tabPosition == 0) {
            offerAdapter.setDeleteMode(false)
        } else if (tabPosition == 1) {
            stopOfferAdapter.setDeleteMode(false)
        }
    }

    private fun setMyOffersVisibility(visibility: Int) {
        myOffersLayout.visibility = visibility
    }

    /**
     * Feeds the history list; an empty list hides the history header, and any other list shows it.
     */
    fun setMyOffers(data: MutableList<ListItem>) {
        historyView.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
        offersModel.setItems2(data)
    }

    fun setMyOffersSortType(sortType: OffersHeaderView.OffersHeaderSortType)
            = myOffersHeaderView.setSortType(sortType)

    /**
     * A null list is ignored, leaving the current rows and header visibility unchanged.
     */
    fun showMyOffersList(list: List<ListItem>?) {
        if (list != null) {
            setMyOffersVisibility(View.VISIBLE)
            offerAdapter.replaceItems(list)
            myOffersHeaderView.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Header visibility follows the list's emptiness, set before the rows are replaced.
     */
    fun setStopOffers(list: List<ListItem>) {
        stopOffersHeaderView.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        stopOfferAdapter.replaceItems(list)
    }

    fun hideStopOffers() {
        stopOfferAdapter.showLoader()
    }

    fun setStopOffersSortType(sortType: StopOffersHeaderView.StopOffersHeaderSortType) {
        stopOffersHeaderView.setSortType(sortType)
    }

    /**
     * Called by historyView when its mode changes; forwards the sort type to the history adapter.
     */
    override fun onModeChanged(listMode: SortType) = offersModel.setListMode(listMode)

    /**
     * The first two callbacks forward market selection and pair opening to the interactor; the
     * last two push delete-mode state and delete-button activation into the my-offers header.
     */
    private fun createOfferAdapter(
            interactor: OffersInteractor): MyOffersAdapter =
            MyOffersAdapter(
                    { interactor.onSelectMarkets() },
                    { interactor.openMarketPair(it) },
                    { myOffersHeaderView.setDeleteModeActive(it) },
                    { myOffersHeaderView.setDeleteButtonActivated(it) }
            )

    /**
     * Same wiring as createOfferAdapter, with the adapter's state pushed into stopOffersHeaderView
     * instead.
     */
    private fun createStopOffersAdapter(
            interactor: OffersInteractor) : StopOffersAdapter =
            StopOffersAdapter(
                    { interactor.onSelectMarkets() },
                    { interactor.openMarketPair(it) },
                    { stopOffersHeaderView.setDeleteModeActive(it) },
                    { stopOffersHeaderView.setDeleteButtonActivated(it) }
            )

    companion object
}
