package market.offers

import com.google.gson.annotations.SerializedName as c_2

/**
 * Numeric fields default to zero and string fields read through getters that turn null into empty.
 */
class OfferDetail(
    @c_2("market") private val rawMarket: String? = "",
    @c_2("offerType") private val rawOfferType: String? = "",
    @c_2("id") private val rawId: String? = "",
    @c_2("currentAmount") val currentAmount: Double = 0.0,
    @c_2("lockedAmount") val lockedAmount: Double = 0.0,
    @c_2("rate") val rate: Double = 0.0,
    @c_2("startAmount") val startAmount: Double = 0.0,
    @c_2("time") val time: Long = 0,
    @c_2("mode") private val rawMode: String? = "",
    @c_2("receivedAmount") private val receivedAmount: Double = 0.0
) {
    /**
     * Empty when the market key is missing or null, never null.
     */
    val market: String get() = rawMarket.orEmpty()
    val offerType: String get() = rawOfferType.orEmpty()
    val id: String get() = rawId.orEmpty()
    val mode: String get() = rawMode.orEmpty()
}
