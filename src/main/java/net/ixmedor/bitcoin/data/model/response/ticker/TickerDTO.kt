package net.ixmedor.bitcoin.data.model.response.ticker

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName as c_2

/**
 * Price fields are nullable, so a market with no bids, asks or trades must be handled without
 * assuming values.
 */
data class TickerDTO(

    @c_2("market")
    val market: MarketDTO,

    @c_2("time")
    val time: Long,

    @c_2("highestBid")
    val highestBid: BigDecimal?,

    @c_2("lowestAsk")
    val lowestAsk: BigDecimal?,

    @c_2("rate")
    val rate: BigDecimal?,

    @c_2("previousRate")
    val previousRate: BigDecimal?
)
