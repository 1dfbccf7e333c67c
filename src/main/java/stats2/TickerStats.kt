/*
 * Timestamped ticker statistics read from short JSON keys; the private setters mean outside code
 * cannot change the values.
 */
package stats2

import api.Timestamped
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class TickerStats :Timestamped() {
    @SerializedName("m")
    var lastPrice: String? = null
        private set

    @SerializedName("v")
    var volume: BigDecimal? = null
        private set

    @SerializedName("h")
    var high: String? = null
        private set

    @SerializedName("l")
    var low: String? = null
        private set

    @SerializedName("r24h")
    var rate24h: BigDecimal? = null
        private set
}
