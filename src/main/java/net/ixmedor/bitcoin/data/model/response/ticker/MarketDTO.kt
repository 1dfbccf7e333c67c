/*
 * Gson model of one market: its code, the two MarketCurrencyDTO sides and a rate precision.
 */
package net.ixmedor.bitcoin.data.model.response.ticker

import com.google.gson.annotations.SerializedName

data class MarketDTO(

    @SerializedName("code")
    val code: String,

    @SerializedName("first")
    val first: MarketCurrencyDTO,

    @SerializedName("second")
    val second: MarketCurrencyDTO,

    @SerializedName("ratePrecision")
    val ratePrecision: Int
)
