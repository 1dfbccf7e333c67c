package net.ixmedor.bitcoin.data.model.response

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName as c_2

/**
 * Market, id, offer type and mode are private, so code outside this class reads only the amounts,
 * rate and time.
 */
data class IxmedorOfferEntity(
    @c_2("market") private val market: String,
    @c_2("id") private val id: String,
    @c_2("offerType") private val offerType: String,
    @c_2("currentAmount") val currentAmount: BigDecimal,
    @c_2("lockedAmount") val lockedAmount: BigDecimal,
    @c_2("rate") val rate: BigDecimal,
    @c_2("startAmount") val startAmount: BigDecimal,
    @c_2("time") val time: Long,
    @c_2("mode") private val mode: String,
    @c_2("receivedAmount") val receivedAmount: BigDecimal,
)
