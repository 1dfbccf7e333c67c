/*
 * Gson model of one market's ticker: the market pair, a time, the highest bid and lowest ask, and
 * the current and previous rate. Every price is nullable, and the class extends Timestamped.
 */
package app.ticker2

import api.Timestamped
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class IxmedorTicker(
        @SerializedName("market")
        val market: MarketPair,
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
) : Timestamped()
