/*
 * Maps one offer item; amounts and rate use BigDecimal, so decimal values parse without binary
 * rounding. The market, id, offerType and mode strings are private: they still count in equals,
 * hashCode and toString, but they have no public getter.
 */
package net.ixmedor.bitcoin.data.model.response

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

data class IxmedorOfferEntity(
    @SerializedName("market") private val market: String,
    @SerializedName("id") private val id: String,
    @SerializedName("offerType") private val offerType: String,
    @SerializedName("currentAmount") val currentAmount: BigDecimal,
    @SerializedName("lockedAmount") val lockedAmount: BigDecimal,
    @SerializedName("rate") val rate: BigDecimal,
    @SerializedName("startAmount") val startAmount: BigDecimal,
    @SerializedName("time") val time: Long,
    @SerializedName("mode") private val mode: String,
    @SerializedName("receivedAmount") val receivedAmount: BigDecimal,
)
