/*
 * Holds one amount and rate pair, both doubles defaulting to zero.
 */
package market.offers

import com.google.gson.annotations.SerializedName

class AmountRate(
    @SerializedName("amount") val amount: Double = 0.0,
    @SerializedName("rate") val rate: Double = 0.0
)
