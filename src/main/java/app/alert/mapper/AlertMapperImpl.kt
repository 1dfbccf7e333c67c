/*
 * Converts alerts between domain types and network DTOs in both directions. Going out, each
 * AlertType splits into a direction and a value type, and the value lands in exactly one of two
 * request fields, with percentages divided by 100. Coming in, the two DTO fields recombine into an
 * AlertType, the market code resolves to a market, and percentages are multiplied back by 100.
 */
package app.alert.mapper

import app.alerts.Alert
import app.alerts.AlertType
import app.alerts.EditedAlertData as EditedAlert
import app.alerts.IntervalType
import app.alerts.NewAlertData as NewAlert
import app.markets.data.MarketRepository
import app.pagination.PaginatedList
import java.math.BigDecimal
import net.ixmedor.bitcoin.data.model.request.alert.AddAlertRequest
import net.ixmedor.bitcoin.data.model.request.alert.EditAlertRequest
import net.ixmedor.bitcoin.data.model.response.alert.AlertDTO
import net.ixmedor.bitcoin.data.model.response.alert.AlertTypeDTO
import net.ixmedor.bitcoin.data.model.response.alert.AlertValueTypeDTO
import net.ixmedor.bitcoin.data.model.response.alert.GetAlertsResponse
import pairs2.PairDataSource
import pagination.ListWithPaginationInfo

/**
 * marketCache is asked first for an alert's market; marketWithDefaultValuesFactory is used only
 * when the cache returns null.
 */
class AlertMapperImpl(
	private val marketCache: MarketRepository,
	private val marketWithDefaultValuesFactory: PairDataSource
) : AlertMapper {

	// <editor-fold desc="Private functions">
	private fun buildAddRequest(
		newAlert: NewAlert,
	): AddAlertRequest {
		// For a percentage type only percentageValue is set and value stays null, and for a fixed
		// type the reverse. E.g. EXCEEDS_PERCENT with value 5 sends INCREASE, PERCENTAGE,
		// percentageValue 0.05 and value null.
		return AddAlertRequest(
			disposable = newAlert.intervalType.toBoolean(),
			market = newAlert.marketCode,
			percentageValue = newAlert.type.toAlertValueType().takeIf {
				it == AlertValueTypeDTO.PERCENTAGE
			}?.let { newAlert.value.fromPercent() },
			type = newAlert.type.toAlertType(),
			value = newAlert.type.toAlertValueType().takeIf {
				it == AlertValueTypeDTO.FIXED
			}?.let { newAlert.value },
			valueType = newAlert.type.toAlertValueType()
		)
	}

	/**
	 * Keeps only the direction; the fixed or percentage split is carried separately by
	 * toAlertValueType.
	 */
	private fun AlertType.toAlertType(): AlertTypeDTO {
		return when (this) {
			AlertType.DROPS_BELOW_VALUE -> AlertTypeDTO.DECREASE
			AlertType.EXCEEDS_VALUE -> AlertTypeDTO.INCREASE
			AlertType.DROPS_BELOW_PERCENT -> AlertTypeDTO.DECREASE
			AlertType.EXCEEDS_PERCENT -> AlertTypeDTO.INCREASE
		}
	}

	private fun AlertType.toAlertValueType(): AlertValueTypeDTO {
		return when (this) {
			AlertType.DROPS_BELOW_VALUE -> AlertValueTypeDTO.FIXED
			AlertType.EXCEEDS_VALUE -> AlertValueTypeDTO.FIXED
			AlertType.DROPS_BELOW_PERCENT -> AlertValueTypeDTO.PERCENTAGE
			AlertType.EXCEEDS_PERCENT -> AlertValueTypeDTO.PERCENTAGE
		}
	}

	private fun IntervalType.toBoolean(): Boolean {
		return when (this) {
			IntervalType.ONE_TIME -> true
			IntervalType.RECURRING -> false
		}
	}

	private fun AlertDTO.toDomain(): Alert {
		val market = marketCache.getMarketByCode(this.market) ?: marketWithDefaultValuesFactory.getPair(this.market)
		return Alert(
			id = this.id,
			market = market,
			type = when (this.valueType) {
				// The nested whens invert toAlertType and toAlertValueType, so each valueType and
				// type pair maps back to one AlertType.
				AlertValueTypeDTO.FIXED -> when (this.type) {
					AlertTypeDTO.DECREASE -> AlertType.DROPS_BELOW_VALUE
					AlertTypeDTO.INCREASE -> AlertType.EXCEEDS_VALUE
				}

				AlertValueTypeDTO.PERCENTAGE -> when (this.type) {
					AlertTypeDTO.DECREASE -> AlertType.DROPS_BELOW_PERCENT
					AlertTypeDTO.INCREASE -> AlertType.EXCEEDS_PERCENT
				}
			},
			intervalType = if (this.disposable) {
				IntervalType.ONE_TIME
			} else {
				IntervalType.RECURRING
			},
			value = when (this.valueType) {
				AlertValueTypeDTO.FIXED -> this.value ?: BigDecimal.ZERO
				// A missing value in the matching field becomes zero; e.g. percentageValue 0.05
				// gives 5.00. triggerPrice below always reads the fixed value field, whatever the
				// value type.
				AlertValueTypeDTO.PERCENTAGE -> this.percentageValue?.toPercent() ?: BigDecimal.ZERO
			},
			triggerPrice = this.value ?: BigDecimal.ZERO,
		)
	}

	private fun List<AlertDTO>.toDomain(): List<Alert> {
		return this.map { it.toDomain() }
	}

	private fun BigDecimal.toPercent(): BigDecimal {
		return this.multiply(BigDecimal(100))
	}

	/**
	 * Division by 100 always terminates, so no rounding mode is needed; 12.5 becomes 0.125.
	 */
	private fun BigDecimal.fromPercent(): BigDecimal {
		return this.divide(BigDecimal(100))
	}

	/**
	 * Same field rules as buildAddRequest, producing the edit request type.
	 */
	private fun buildEditRequest(editedAlert: EditedAlert): EditAlertRequest {
		return EditAlertRequest(
			disposable = editedAlert.intervalType.toBoolean(),
			market = editedAlert.marketCode,
			percentageValue = editedAlert.type.toAlertValueType().takeIf {
				it == AlertValueTypeDTO.PERCENTAGE
			}?.let { editedAlert.value.fromPercent() },
			type = editedAlert.type.toAlertType(),
			value = editedAlert.type.toAlertValueType().takeIf {
				it == AlertValueTypeDTO.FIXED
			}?.let { editedAlert.value },
			valueType = editedAlert.type.toAlertValueType()
		)
	}
	// </editor-fold>

	// <editor-fold desc="Public functions">
	override fun toAddRequest(newAlertData: NewAlert): AddAlertRequest {
		return buildAddRequest(
			newAlert = newAlertData
		)
	}

	override fun toEditRequest(editedAlertData: EditedAlert): EditAlertRequest {
		return buildEditRequest(
			editedAlert = editedAlertData
		)
	}

	override fun toAlert(alertDTO: AlertDTO): Alert {
		return alertDTO.toDomain()
	}

	override fun toPage(response: GetAlertsResponse): ListWithPaginationInfo<Alert, Int> {
		return ListWithPaginationInfo(
			items = response.data.items.toDomain(),
			nextPageCursor = if (response.data.isLastPage) {
				null
			} else {
				PaginatedList.PageCursor.NextPageCursor(response.data.currentPage + 1)
			}
		)
	}
	// </editor-fold>
}
