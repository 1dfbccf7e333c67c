/*
 * Holds the same six fields as AddAlertRequest. As a data class it has value-based equals and
 * copy(), so a changed request can be made by copying with new field values.
 */
package net.ixmedor.bitcoin.data.model.request.alert

import java.math.BigDecimal

import net.ixmedor.bitcoin.data.model.response.alert.AlertTypeDTO
import net.ixmedor.bitcoin.data.model.response.alert.AlertValueTypeDTO

data class EditAlertRequest(
    val disposable: Boolean,
    val market: String,
    val percentageValue: BigDecimal?,
    val type: AlertTypeDTO,
    val value: BigDecimal?,
    val valueType: AlertValueTypeDTO
)
