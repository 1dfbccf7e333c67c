/*
 * Declares the alert conversions: new and edited alert data become add and edit requests, an
 * AlertDTO becomes an Alert, and a GetAlertsResponse becomes a list with pagination info keyed by
 * an Int cursor.
 */
package app.alert.mapper

import app.alerts.Alert
import app.alerts.EditedAlertData as EditedAlert
import app.alerts.NewAlertData as NewAlert
import net.ixmedor.bitcoin.data.model.request.alert.AddAlertRequest
import net.ixmedor.bitcoin.data.model.request.alert.EditAlertRequest
import net.ixmedor.bitcoin.data.model.response.alert.AlertDTO
import net.ixmedor.bitcoin.data.model.response.alert.GetAlertsResponse
import pagination.ListWithPaginationInfo

/**
 * Maps between DTO and domain models & adds mapping with POJO's like pagination.
 */
interface AlertMapper {

	fun toAddRequest(newAlertData: NewAlert) : AddAlertRequest

	fun toEditRequest(editedAlertData: EditedAlert) : EditAlertRequest

	fun toAlert(alertDTO: AlertDTO) : Alert

	fun toPage(response: GetAlertsResponse) : ListWithPaginationInfo<Alert, Int>
}
