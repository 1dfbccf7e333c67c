/*
 * Keeps the alert list state for AlertListFragment. Pages come from paginatedListProcessor,
 * Success results are mapped to AlertListItem lists, and these are exposed with loading, empty and
 * error flags as LiveData. One-shot UI requests (actions, delete prompts, scroll targets, errors)
 * use SingleLiveEvent. onStart subscribes to results and to the added-or-edited signal before it
 * initializes and refreshes the processor. All Rx subscriptions are added to the disposables of
 * BaseViewModel.
 */
package app.alerts.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.alerts.Alert
import app.repository2.AlertRepository
import app.signals.Signal
import alert.AlertListItem
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import logging.Logger
import alerts.AlertMapper as AlertListItemMapper
import app.pagination.PaginatedList as PaginatedListProcessor
import app.settings2.SingleLiveEvent
import app.settings2.withLoadingCompletable
import ui.base.BaseViewModel

class AlertListViewModel constructor(
        private val alertService: AlertRepository,
        private val alertListItemMapper: AlertListItemMapper,
        private val alertAddedOrEditedNotifier: Signal,
        private val paginatedListProcessor: PaginatedListProcessor<Alert, Int>
) : BaseViewModel() {

    private val mutableAlertItems = MutableLiveData<List<AlertListItem>>()
    val alerts: LiveData<List<AlertListItem>> = mutableAlertItems

    private val mutableListEmpty = MutableLiveData<Boolean>()
    val listEmpty: LiveData<Boolean> = mutableListEmpty

    /**
     * The SingleLiveEvent fields carry one-time requests rather than lasting state.
     */
    private val mutableAlertActions = SingleLiveEvent<AlertAction>()
    val openAlertActions: LiveData<AlertAction> = mutableAlertActions

    private val mutableDeleteRequests = SingleLiveEvent<String>()
    val deleteRequests: LiveData<String> = mutableDeleteRequests

    private val mutableOpenAlertIds = SingleLiveEvent<String>()
    val openAlertIds: LiveData<String> = mutableOpenAlertIds
    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading
    private val mutableLoadingState = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> = mutableLoadingState
    private val mutableErrors = SingleLiveEvent<Throwable>()
    val errors: LiveData<Throwable> = mutableErrors

    override fun onStart() {
        super.onStart()
        // Subscriptions come first, so handlers are in place before initialize2 and refresh ask
        // for data.
        subscribeToPaginatedList()
        observeAddedAlerts()
        paginatedListProcessor.initialize2(disposables)
        // The empty view stays hidden until a Success result reports an empty list.
        mutableListEmpty.postValue(false)
        loadAlerts(false)
    }

    /**
     * Loads the next page instead of refreshing the whole list.
     */
    fun retryLoad() {
        paginatedListProcessor.loadNextPage()
    }

    fun requestAddAlert() {
        mutableAlertActions.postValue(AlertAction.AddAlert)
    }

    fun requestEditAlert(alertId: String) {
        mutableAlertActions.postValue(AlertAction.EditAlert(alertId))
    }

    fun openAlert(alertId: String) {
        mutableOpenAlertIds.postValue(alertId)
    }

    fun requestDelete(alertId: String) {
        mutableDeleteRequests.postValue(alertId)
    }

    /**
     * While the removal runs, its progress is reflected in mutableLoadingState. On success the
     * item is only removed from the paginator. On failure the id is posted to openAlertIds so the
     * fragment scrolls back to the swiped row, and the error is then shown.
     */
    fun deleteAlert(alertId: String) {
        alertService.removeAlert(alertId).withLoadingCompletable(mutableLoadingState)
                .subscribeBy(onError = {
                    mutableOpenAlertIds.postValue(alertId)
                    mutableErrors.postValue(it)
                }, onComplete = { paginatedListProcessor.removeItem(alertId) })
                .addTo(disposables)
    }

    /**
     * Sets loading to true here. Any next result, success or error, clears it in
     * subscribeToPaginatedList.
     */
    private fun loadAlerts(forceReload: Boolean) {
        mutableLoading.postValue(true)
        paginatedListProcessor.refresh(forceReload)
    }

    private fun subscribeToPaginatedList() {
        // doOnNext clears loading for every emission. A stream error is only logged, which leaves
        // loading as it was.
        paginatedListProcessor.results.doOnNext { mutableLoading.postValue(false) }
                .subscribeBy(onError = { Logger.e(it) }, onNext = this::handlePaginatedListProviderResult)
                .addTo(disposables)
    }

    /**
     * The empty flag is posted before the list. Result types other than Success and Error are
     * ignored.
     */
    private fun handlePaginatedListProviderResult(result: PaginatedListProcessor.Result<Alert>) {
        if (result is PaginatedListProcessor.Result.Success) {
            val alertListItems = alertListItemMapper.toAlerts(result)
            mutableListEmpty.postValue(alertListItems.isEmpty())
            mutableAlertItems.postValue(alertListItems)
        } else if (result is PaginatedListProcessor.Result.Error) {
            mutableErrors.postValue(result.throwable)
        }
    }

    private fun observeAddedAlerts() {
        // Each signal forces a full reload, and errors on this stream are ignored.
        alertAddedOrEditedNotifier.observe()
                .subscribeBy(onError = { }, onNext = { loadAlerts(true) })
                .addTo(disposables)
    }

    /**
     * EditAlert carries the alert id, while AddAlert is a singleton with no data.
     */
    sealed class AlertAction {

        data class EditAlert(val alertId: String) : AlertAction()

        object AddAlert : AlertAction()
    }
}
