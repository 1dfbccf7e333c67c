/*
 * Gson model of one market's ticker: a MarketDTO, a time and four price values.
 */
package net.ixmedor.bitcoin.data.model.response.ticker

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

/**
 * Callers must null-check the four prices, since each may be null.
 */
data class TickerDTO(

    @SerializedName("market")
    val market: MarketDTO,

    @SerializedName("time")
    val time: Long,

    @SerializedName("highestBid")
    val highestBid: BigDecimal?,

    @SerializedName("lowestAsk")
    val lowestAsk: BigDecimal?,

    @SerializedName("rate")
    val rate: BigDecimal?,

    @SerializedName("previousRate")
    val previousRate: BigDecimal?
)
