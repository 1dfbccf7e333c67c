/*
 * Shows the user's alerts in a RecyclerView and sends every user gesture to AlertListViewModel,
 * then renders the LiveData it emits. setupViews builds the list and its adapter. onViewCreated
 * attaches observers and then starts the view model. observeViewModel reads the adapter back from
 * alertsList, so the adapter must already be set by setupRecyclerView. Navigation is handed to the
 * host activity through AlertListInteractor, and loading state and errors are sent to the host
 * only when it has the right type.
 */
package app.alerts.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import passwordchange.BaseFragment
import dialog.RemoveAlertDialog
import decor.BottomSpacingDecoration
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_alert_list.*
import app.settings2.DimenUtils
import app.settings2.ErrorMessages
import app.settings2.addOnItemClick
import net.ixmedor.bitcoin.R
import app.alerts2.AlertListAdapter
import net.ixmedor.bitcoin.account.settings.main.SettingsActivity
import main.NotificationSwitchListener
import app.swipe.SwipeCallback as SwipeToDeleteCallback

class AlertListFragment : BaseFragment() {

    /**
     * Filled by the inject call in onCreate; it must be set before the lazy viewModel below is
     * first read.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var alertListInteractor: AlertListInteractor

    /**
     * First read in onViewCreated, so injection in onCreate has already happened.
     */
    private val viewModel: AlertListViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(AlertListViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement AlertListInteractor fails at attach time, so
        // alertListInteractor is always set before handleAlertAction can run.
        if (context is AlertListInteractor) {
            alertListInteractor = context
        } else {
            throw RuntimeException("$context must implement AlertsInteractor")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injects fields such as viewModelFactory before super.onCreate runs.
        listener.navigator.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_alert_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override val optionId = 2131951667

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        // Observers are bound before start(), so the view is listening when loading begins.
        viewModel.start()
    }

    /**
     * The unchecked cast throws if setupRecyclerView has not yet set an AlertListAdapter.
     */
    private fun getListAdapter() = alertsList.adapter as AlertListAdapter

    /**
     * A tap posts an EditAlert action, which returns through handleAlertAction to the host.
     */
    private fun createAlertAdapter(): AlertListAdapter =
        AlertListAdapter { alert -> viewModel.requestEditAlert(alert.id) }

    /**
     * A right-to-left swipe does not delete directly. It posts the id to deleteRequests, which
     * opens the confirm dialog. A position with no alert item is ignored.
     */
    private fun createSwipeCallback(): ItemTouchHelper =
        ItemTouchHelper(
            SwipeToDeleteCallback(SwipeToDeleteCallback.Direction.RIGHT_TO_LEFT, { position, _ ->
                getListAdapter().getAlertItemAt(position)?.let { alertListItem ->
                    viewModel.requestDelete(alertListItem.id)
                }
            })
        )

    private fun observeViewModel() {
        // The adapter instance is captured once and reused by the list and scroll observers.
        val alertAdapter = getListAdapter()
        // Observing on viewLifecycleOwner drops these observers when the view is destroyed and
        // re-adds them when it is recreated.
        viewModel.alerts.observe(viewLifecycleOwner) { alertAdapter.submitList(it) }
        viewModel.openAlertActions.observe(viewLifecycleOwner, Observer(::handleAlertAction))
        viewModel.deleteRequests.observe(viewLifecycleOwner, Observer(::showDeleteDialog))
        // Receives an id after a cancelled or failed delete, so the adapter can scroll back to
        // that alert.
        viewModel.openAlertIds.observe(viewLifecycleOwner, Observer(alertAdapter::scrollToAlert))
        viewModel.loading.observe(viewLifecycleOwner, Observer(::updateLoadingVisibility))
        viewModel.listEmpty.observe(viewLifecycleOwner, Observer(::updateEmptyVisibility))
        viewModel.loadingState.observe(viewLifecycleOwner, Observer(::setActivityLoading))
        viewModel.errors.observe(viewLifecycleOwner, Observer(::showError))
    }

    private fun updateLoadingVisibility(isLoading: Boolean) {
        alertsListLoadingView.visibility =
            if (isLoading) View.VISIBLE else View.GONE
    }

    private fun updateEmptyVisibility(isEmpty: Boolean) {
        emptyListView.visibility =
            if (isEmpty) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing when the host activity is not a NotificationSwitchListener.
     */
    private fun setActivityLoading(it: Boolean) = (activity as? NotificationSwitchListener)
        ?.onSwitchChanged(it)

    private fun setupClickListeners() {
        addAlertButton.setOnClickListener { viewModel.requestAddAlert() }
    }

    private fun setupRecyclerView() {
        alertsList.apply {
            adapter = createAlertAdapter()
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // Adds bottom spacing of DimenUtils.toPx(15) to each item.
            addItemDecoration(BottomSpacingDecoration(DimenUtils.toPx(15)))

            createSwipeCallback().attachToRecyclerView(this)
            // Only a click on the last position acts: retryLoad asks the paginator for the next
            // page.
            addOnItemClick {
                if (getListAdapter().isLastPosition(it)) viewModel.retryLoad()
            }
        }
    }

    override fun setupViews() {
        setupRecyclerView()
        setupClickListeners()
    }

    /**
     * The message is shown only when the host is a SettingsActivity; otherwise it is dropped.
     */
    private fun showError(it: Throwable) {
        val message = ErrorMessages.getMessage(it, requireContext())
        (activity as? SettingsActivity)?.showMessage(message)
    }

    /**
     * A new dialog is created for each request. Confirm deletes the alert, and cancel posts the id
     * to openAlertIds so the list scrolls back to it.
     */
    private fun showDeleteDialog(it: String) = RemoveAlertDialog(requireContext()).apply {
        onConfirm = { viewModel.deleteAlert(it) }
        onCancel = { viewModel.openAlert(it) }
        show()
    }

    override fun clearNestedViews() {
    }

    private fun handleAlertAction(action: AlertListViewModel.AlertAction) {
        // The when covers both AlertAction subclasses.
        when (action) {
            is AlertListViewModel.AlertAction.EditAlert -> alertListInteractor.onEditAlert(action.alertId)
            AlertListViewModel.AlertAction.AddAlert -> alertListInteractor.onAddAlert()
        }
    }

    /**
     * Implemented by the host activity, as enforced in onAttach.
     */
    interface AlertListInteractor {

        fun onAddAlert()

        fun onEditAlert(id: String)
    }
}
