/*
 * Holds one offer's details as doubles: the current, locked, start and received amounts, the rate
 * and the time. Nullable strings are kept raw and read through getters.
 */
package market.offers

import com.google.gson.annotations.SerializedName

class OfferDetail(
    @SerializedName("market") private val rawMarket: String? = "",
    @SerializedName("offerType") private val rawOfferType: String? = "",
    @SerializedName("id") private val rawId: String? = "",
    @SerializedName("currentAmount") val currentAmount: Double = 0.0,
    @SerializedName("lockedAmount") val lockedAmount: Double = 0.0,
    @SerializedName("rate") val rate: Double = 0.0,
    @SerializedName("startAmount") val startAmount: Double = 0.0,
    @SerializedName("time") val time: Long = 0,
    @SerializedName("mode") private val rawMode: String? = "",
    @SerializedName("receivedAmount") private val receivedAmount: Double = 0.0
) {
    /**
     * Each of these four getters replaces a null JSON value with an empty string, so callers never
     * see null.
     */
    val market: String get() = rawMarket.orEmpty()
    val offerType: String get() = rawOfferType.orEmpty()
    val id: String get() = rawId.orEmpty()
    val mode: String get() = rawMode.orEmpty()
}
