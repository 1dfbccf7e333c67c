/*
 * Immutable alert record that Gson builds from JSON; amounts use BigDecimal, so decimal values
 * keep their exact digits instead of being rounded through double.
 */
package net.ixmedor.bitcoin.data.model.response.alert

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

/**
 * percentageValue and value are nullable, so the JSON may omit them or carry null.
 */
data class AlertDTO(
        @field:SerializedName("id")
        val id: String,
        @field:SerializedName("baseValue")
        val baseValue: BigDecimal,
        @field:SerializedName("disposable")
        val disposable: Boolean,
        @field:SerializedName("market")
        val market: String,
        @field:SerializedName("percentageValue")
        val percentageValue: BigDecimal?,
        @field:SerializedName("type")
        val type: AlertTypeDTO,
        @field:SerializedName("value")
        val value: BigDecimal?,
        @field:SerializedName("valueType")
        val valueType: AlertValueTypeDTO
)
