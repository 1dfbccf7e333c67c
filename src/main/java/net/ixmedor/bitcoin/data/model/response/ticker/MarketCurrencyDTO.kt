package net.ixmedor.bitcoin.data.model.response.ticker

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

/**
 * Currency side of a market; each field is bound to its JSON key by the SerializedName annotation, so
 * renaming a property is safe.
 */
data class MarketCurrencyDTO(

    @SerializedName("currency")
    val currencyName: String,

    @SerializedName("minOffer")
    val minOffer: BigDecimal,

    @SerializedName("scale")
    val scale: Int
)
