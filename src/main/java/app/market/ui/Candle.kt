package app.market.ui

import app.settings2.AmountParser
import com.google.gson.annotations.SerializedName

/**
 * Candle of a candlestick chart
 *
 * @param closePrice - rate at the end of a given timeframe.
 */
data class Candle(
    @SerializedName("c") val closePrice: Float = 0.0f
) {

    /** timestamp of the candle */
    private var timeMillis: Long = 0

    /**
     * Stays 0 until setTimestamp gets a non-blank value.
     */
    fun getTimeMillis(): Long = timeMillis

    /**
     * Expects epoch milliseconds as decimal text. Blank input keeps the old value, and non-numeric
     * input throws NumberFormatException.
     */
    fun setTimestamp(timestamp: String) {
        if (!AmountParser.isBlank(timestamp)) {
            this.timeMillis = timestamp.toLong()
        }
    }
}
