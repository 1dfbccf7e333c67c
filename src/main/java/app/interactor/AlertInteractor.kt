/*
 * Passes alert create, read, edit, list and delete calls straight through to AlertRepository,
 * adding only threading. Each stream subscribes on the io scheduler, so repository work runs off
 * the main thread, and observes on main, so results and errors reach subscribers there. No state
 * is kept, and the methods may be called in any order.
 */
package app.interactor

import app.alerts.Alert
import app.alerts.EditedAlertData as EditedAlert
import app.alerts.NewAlertData as NewAlert
import io.reactivex.Completable
import io.reactivex.Single
import pagination.ListWithPaginationInfo
import app.repository.AlertRepository
import core.api.AccountRequestProvider as SchedulersProvider
import app.repository2.AlertRepository as AlertUseCase

internal class AlertInteractor(private val alertRepository: AlertRepository,
                               private val schedulersProvider: SchedulersProvider) : AlertUseCase {
    /**
     * Maps to the repository's editAlert, and the edited data is passed unchanged.
     */
    override fun updateAlert(editedAlertData: EditedAlert): Completable {
        return alertRepository.editAlert(editedAlertData)
                .subscribeOn(schedulersProvider.io)
                .observeOn(schedulersProvider.main)
    }

    /**
     * The page number goes to the repository as is, and the result's pagination info is keyed by
     * Int.
     */
    override fun getAlertsPage(page: Int): Single<ListWithPaginationInfo<Alert, Int>> {
        return alertRepository.getAlerts(page)
                .subscribeOn(schedulersProvider.io)
                .observeOn(schedulersProvider.main)
    }

    override fun addAlert(newAlertData: NewAlert): Completable {
        return alertRepository.addAlert(newAlertData)
                .subscribeOn(schedulersProvider.io)
                .observeOn(schedulersProvider.main)
    }

    override fun getAlert(alertId: String): Single<Alert> {
        return alertRepository.getAlert(alertId)
                .subscribeOn(schedulersProvider.io)
                .observeOn(schedulersProvider.main)
    }

    override fun removeAlert(alertId: String): Completable {
        return alertRepository.removeAlert(alertId)
                .subscribeOn(schedulersProvider.io)
                .observeOn(schedulersProvider.main)
    }
}
