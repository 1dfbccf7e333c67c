/*
 * Declares alert operations as RxJava sources: add, update and remove complete without a value,
 * while the single-alert and paged reads emit results.
 */
package app.exchange.api

import app.alerts.Alert
import app.alerts.EditedAlertData as EditedAlert
import app.alerts.NewAlertData as NewAlert
import io.reactivex.Single
import pagination.ListWithPaginationInfo

interface AlertApi {
    fun addAlert(addRequest: NewAlert): io.reactivex.Completable
    fun updateAlert(updateRequest: EditedAlert): io.reactivex.Completable
    fun removeAlert(alertId: String): io.reactivex.Completable
    fun getAlert(alertId: String): Single<Alert>
    /**
     * The result pairs alerts with Int-keyed pagination info, the same type as the page number
     * passed in.
     */
    fun getAlertsPage(pageNumber: Int): Single<ListWithPaginationInfo<Alert, Int>>
}
