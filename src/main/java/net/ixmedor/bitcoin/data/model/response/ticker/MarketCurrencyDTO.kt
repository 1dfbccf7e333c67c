package net.ixmedor.bitcoin.data.model.response.ticker

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName as c_2

/**
 * Currency side of a market; each field is bound to its JSON key by the c_2 annotation, so
 * renaming a property is safe.
 */
data class MarketCurrencyDTO(

    @c_2("currency")
    val currencyName: String,

    @c_2("minOffer")
    val minOffer: BigDecimal,

    @c_2("scale")
    val scale: Int
)
