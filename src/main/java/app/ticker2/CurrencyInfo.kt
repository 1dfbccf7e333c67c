/*
 * Gson model of a currency code and its scale, null when absent.
 */
package app.ticker2

import com.google.gson.annotations.SerializedName

class CurrencyInfo {
    @SerializedName("currency")
    val currency: String? = null

    @SerializedName("scale")
    val scale: Int? = null
}
