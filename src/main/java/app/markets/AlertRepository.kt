/*
 * Declares Rx operations to fetch, list, add, edit and remove alerts; changes return Completable,
 * and getAlerts takes a page size and returns Int-typed pagination info.
 */
package app.markets

import app.alerts.Alert
import app.alerts.EditedAlertData as EditedAlert
import app.alerts.NewAlertData as NewAlert
import io.reactivex.Completable
import io.reactivex.Single
import pagination.ListWithPaginationInfo

interface AlertRepository {

    fun editAlert(alert: EditedAlert): Completable
    fun getAlert(id: String): Single<Alert>

    fun removeAlert(id: String): Completable

    fun addAlert(alert: NewAlert) : Completable

    fun getAlerts(pageSize: Int): Single<ListWithPaginationInfo<Alert, Int>>

}
