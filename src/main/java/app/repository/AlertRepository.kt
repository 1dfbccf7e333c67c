/*
 * Serves price alerts by forwarding each read, edit, add and remove to the remote alert API and
 * moving the subscription onto the provider's io scheduler. It holds no state and caches nothing,
 * so every call goes to the API.
 */
package app.repository

import app.alerts.Alert
import app.alerts.EditedAlertData as EditedAlert
import app.alerts.NewAlertData as NewAlert
import app.exchange.api.AlertApi
import app.markets.AlertRepository as PriceAlertsRepository
import core.api.AccountRequestProvider as SchedulersProvider
import io.reactivex.Completable
import io.reactivex.Single
import pagination.ListWithPaginationInfo

class AlertRepository(
    private val alertRemoteDataSource: AlertApi,
    private val schedulersProvider: SchedulersProvider
) : PriceAlertsRepository {

    /**
     * subscribeOn only sets where the upstream work starts, so results arrive on that thread
     * unless the caller adds observeOn. No retry or error mapping is applied.
     */
    override fun getAlert(alertId: String): Single<Alert> {
        return alertRemoteDataSource
            .getAlert(alertId)
            .subscribeOn(schedulersProvider.io)
    }

    override fun getAlerts(pageNumber: Int): Single<ListWithPaginationInfo<Alert, Int>> {
        return alertRemoteDataSource
                .getAlertsPage(pageNumber)
                .subscribeOn(schedulersProvider.io)
    }

    override fun editAlert(editedAlertData: EditedAlert): Completable {
        return alertRemoteDataSource
                .updateAlert(editedAlertData)
                .subscribeOn(schedulersProvider.io)
    }

    override fun addAlert(newAlertData: NewAlert): Completable {
        return alertRemoteDataSource
                .addAlert(newAlertData)
                .subscribeOn(schedulersProvider.io)
    }

    override fun removeAlert(alertId: String): Completable {
        return alertRemoteDataSource
                .removeAlert(alertId)
                .subscribeOn(schedulersProvider.io)
    }
}
