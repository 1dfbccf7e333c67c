/*
 * Gson model of a market's code, its two currencies and its rate precision, which defaults to 0.
 */
package app.ticker2

import com.google.gson.annotations.SerializedName

class MarketPair {
    @SerializedName("code")
    val code: String? = null

    @SerializedName("first")
    val first: CurrencyInfo? = null

    @SerializedName("second")
    val second: CurrencyInfo? = null

    @SerializedName("ratePrecision")
    val ratePrecision: Int = 0
}
