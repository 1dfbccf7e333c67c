package market.offers

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields default to zero, so a missing key in the payload reads as 0.0 rather than failing.
 */
class AmountRate(
    @c_2("amount") val amount: Double = 0.0,
    @c_2("rate") val rate: Double = 0.0
)
