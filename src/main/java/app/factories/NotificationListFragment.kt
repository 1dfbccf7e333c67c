/*
 * Displays notification records in a vertical list with swipe-to-refresh, and forwards user
 * actions to NotificationListViewModel. observeViewModel binds the view model's LiveData to the
 * progress bar, the empty view, the host activity and the adapter. setupListeners connects the
 * recycler view, the retry button and the pull-to-refresh gesture to view-model calls. The adapter
 * is never kept in a field: it is read back from the RecyclerView, so nothing can reach it before
 * setupRecyclerView has assigned one.
 */
package app.factories

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.resources2.ViewIds
import app.settings2.SnapPreference
import app.settings2.addOnItemClick
import app.settings2.addOnScrollToStart
import app.settings2.errorMessage
import app.settings2.smoothScrollTo
import app.swipe.SwipeCallback
import kotlin.reflect.KClass
import main.NotificationSwitchListener
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.account.panel.notifications.adapter.NotificationListAdapter
import net.ixmedor.bitcoin.application.TraderApp
import net.ixmedor.bitcoin.main.BaseTraderActivity
import net.ixmedor.bitcoin.view.EmptyListView
import ui.base.BaseFragment

class NotificationListFragment : BaseFragment<NotificationListViewModel>() {

    companion object {
        fun create(): NotificationListFragment {
            return NotificationListFragment()
        }
    }

    override fun getLayoutId() = R.layout.fragment_notification_list

    /**
     * Each observer is bound to viewLifecycleOwner, so it stops once the view is destroyed; items
     * and message go straight to the adapter.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        with(viewModel) {
            error.observe(viewLifecycleOwner) { showError(it) }
            items.observe(viewLifecycleOwner, adapter::submitList)
            // refreshing drives the in-layout progress bar, while loadingMore is passed to the
            // host activity instead.
            refreshing.observe(viewLifecycleOwner) {
                requireView()
                    .findViewById<ProgressBar>(ViewIds.MAIN_LOADING)
                    .visibility = if (it) View.VISIBLE else View.GONE
            }
            empty.observe(viewLifecycleOwner) {
                requireView()
                    .findViewById<EmptyListView>(ViewIds.EMPTY_LIST_VIEW)
                    .visibility = if (it) View.VISIBLE else View.GONE
            }
            loadingMore.observe(viewLifecycleOwner) { setMainLoading(it) }
            message.observe(viewLifecycleOwner, adapter::setMessage)
            // The view model sends this after each delivered list result, so its only effect here
            // is to end the swipe-refresh spinner.
            scrollEvents.observe(viewLifecycleOwner) { stopRefreshing() }
        }
    }

    override fun setupListeners() {
        super.setupListeners()
        setupRecyclerView()
        setupRetryButton()
        setupSwipeRefresh()
    }

    override fun getViewModelProvider(): KClass<NotificationListViewModel> {
        return NotificationListViewModel::class
    }

    /**
     * The cast throws if the fragment is detached (null activity) or if the application is not a
     * TraderApp.
     */
    override fun injectDependencies() {
        (activity?.application as TraderApp)
            .daggerComponent
            .inject(this)
    }

    /**
     * Only right-to-left swipes are handled; if getItemAt returns null for the swiped index,
     * nothing is sent to the view model.
     */
    private fun createItemTouchHelper(): ItemTouchHelper {
        val direction = SwipeCallback.Direction.RIGHT_TO_LEFT
        return ItemTouchHelper(SwipeCallback(direction) { index, _ ->
            adapter.getItemAt(index)?.let(viewModel::onItemAction)
        })
    }

    private fun createAdapter(): NotificationListAdapter {

        return NotificationListAdapter(viewModel::notificationItemClicked)
    }

    private fun stopRefreshing() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.SWIPE_REFRESH).isRefreshing = false
    }

    /**
     * Loading-more state is shown only when the host activity implements
     * NotificationSwitchListener; otherwise it is ignored.
     */
    private fun setMainLoading(show: Boolean) {
        (activity as? NotificationSwitchListener)?.onSwitchChanged(show)
    }

    private fun setupRecyclerView() {
        with(requireView().findViewById<RecyclerView>(ViewIds.RECYCLER_VIEW)) {
            adapter = createAdapter()
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            createItemTouchHelper().attachToRecyclerView(this)
            addOnScrollToStart {
                smoothScrollTo(0, SnapPreference.SNAP_TO_START)
            }
            // Inside this with block, a bare adapter would mean the RecyclerView's own property,
            // so the fragment's typed getter is qualified; a tap on the load-more trigger row
            // loads the next page.
            addOnItemClick {
                if (this@NotificationListFragment.adapter.isLoadMoreTrigger(it)) viewModel.refresh()
            }
        }
    }

    /**
     * Re-reads the adapter on every access, so the cast throws if it runs before setupRecyclerView
     * or after the view is gone.
     */
    private val adapter: NotificationListAdapter
        get() = requireView()
            .findViewById<RecyclerView>(ViewIds.RECYCLER_VIEW)
            .adapter as NotificationListAdapter

    private fun setupRetryButton() {
        requireView()
            .findViewById<TextView>(ViewIds.RETRY_BUTTON)
            .setOnClickListener { viewModel.retry() }
    }

    /**
     * Pull-to-refresh reloads the badge count and refreshes the list; the spinner is cleared later
     * by scrollEvents.
     */
    private fun setupSwipeRefresh() {
        requireView()
            .findViewById<SwipeRefreshLayout>(ViewIds.SWIPE_REFRESH)
            .setOnRefreshListener { viewModel.reloadBadge() }
    }

    /**
     * The error is dropped silently when the host activity is not a BaseTraderActivity.
     */
    private fun showError(throwable: Throwable) {
        val message = throwable.errorMessage(requireContext())
        (activity as? BaseTraderActivity)?.showMessage(message)
    }
}
