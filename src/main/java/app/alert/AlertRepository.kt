/*
 * Implements AlertApi over the private REST client: each call converts the app's alert data into a
 * request through AlertMapper and sends it. It then either maps the reply back into Alert values
 * or reduces it to a Completable. The repository keeps no state of its own.
 */
package app.alert

import app.alert.mapper.AlertMapper
import app.alerts.Alert
import app.alerts.EditedAlertData as EditedAlert
import app.alerts.NewAlertData as NewAlert
import app.exchange.api.AlertApi
import app.util.mapSuccess
import app.util.asCompletable
import io.reactivex.Completable
import io.reactivex.Single
import net.ixmedor.bitcoin.data.network.rest.RetrofitPrivateIxmeDorApi
import pagination.ListWithPaginationInfo

internal class AlertRepository(private val api: RetrofitPrivateIxmeDorApi, private val mapper: AlertMapper): AlertApi {

    override fun getAlertsPage(page: Int): Single<ListWithPaginationInfo<Alert, Int>> {
        // Page size is fixed at 50 and the sort argument is the literal "created,desc"; the page
        // number is forwarded unchanged.
        return api.getAlerts(page, 50, "created,desc").mapSuccess { mapper.toPage(it) }
    }

    override fun addAlert(newAlertData: NewAlert): Completable {
        return api.addAlert(mapper.toAddRequest(newAlertData)).asCompletable()
    }

    override fun getAlert(alertId: String): Single<Alert> {
        return api.getAlert(alertId).mapSuccess { mapper.toAlert(it.data) }
    }

    override fun updateAlert(editedAlertData: EditedAlert): Completable {
        return api.editAlert(editedAlertData.id, mapper.toEditRequest(editedAlertData)).asCompletable()
    }

    override fun removeAlert(alertId: String): Completable {
        return api.removeAlert(alertId).asCompletable()
    }

}
