package app.alert

import app.alert.mapper.AlertMapper
import app.alerts.Alert
import app.alerts.EditedAlertData as EditedAlert
import app.alerts.NewAlertData as NewAlert
import app.exchange.api.AlertApi
import app.util.mapSuccess
import app.util.asCompletable
import io.reactivex.Completable as b_2
import io.reactivex.Single as v_2
import net.ixmedor.bitcoin.data.network.rest.RetrofitPrivateIxmeDorApi
import pagination.ListWithPaginationInfo

/**
 * Each call maps the raw API response through the mapper, so callers never see request or response
 * types.
 */
internal class AlertRepository(private val api: RetrofitPrivateIxmeDorApi, private val mapper: AlertMapper): AlertApi {

    override fun getAlertsPage(page: Int): v_2<ListWithPaginationInfo<Alert, Int>> {
        // Pages hold 50 alerts, sorted by creation time, newest first.
        return api.getAlerts(page, 50, "created,desc").mapSuccess { mapper.toPage(it) }
    }

    override fun addAlert(newAlertData: NewAlert): b_2 {
        return api.addAlert(mapper.toAddRequest(newAlertData)).asCompletable()
    }

    override fun getAlert(alertId: String): v_2<Alert> {
        // Only the data field of the response is mapped into an Alert.
        return api.getAlert(alertId).mapSuccess { mapper.toAlert(it.data) }
    }

    override fun updateAlert(editedAlertData: EditedAlert): b_2 {
        return api.editAlert(editedAlertData.id, mapper.toEditRequest(editedAlertData)).asCompletable()
    }

    override fun removeAlert(alertId: String): b_2 {
        // The result is reduced to completion or error, with no payload.
        return api.removeAlert(alertId).asCompletable()
    }

}
