package net.ixmedor.bitcoin.data.model.response.ticker

import com.google.gson.annotations.SerializedName as c_2

/**
 * Trading pair, with first and second holding per-currency limits and ratePrecision giving the
 * rate's own precision.
 */
data class MarketDTO(

    @c_2("code")
    val code: String,

    @c_2("first")
    val first: MarketCurrencyDTO,

    @c_2("second")
    val second: MarketCurrencyDTO,

    @c_2("ratePrecision")
    val ratePrecision: Int
)
