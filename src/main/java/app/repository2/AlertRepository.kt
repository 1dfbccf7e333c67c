/*
 * Declares alert operations: paged listing, lookup by id, adding, editing and removal, returned as
 * RxJava Single or Completable.
 */
package app.repository2

import app.alerts.Alert
import app.alerts.EditedAlertData as EditedAlert
import app.alerts.NewAlertData as NewAlert
import io.reactivex.Completable
import io.reactivex.Single
import pagination.ListWithPaginationInfo

interface AlertRepository {

    /**
     * EditedAlert and NewAlert below are import aliases for EditedAlertData and NewAlertData.
     */
    fun updateAlert(alert: EditedAlert): Completable

    fun getAlertsPage(page: Int): Single<ListWithPaginationInfo<Alert, Int>>

    fun addAlert(alert: NewAlert): Completable

    fun getAlert(id: String): Single<Alert>

    fun removeAlert(alertId: String): Completable
}
