/*
 * One orderbook change from the WebSocket, with getters that replace null fields with empty or
 * default values.
 */
package api.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class WebSocketOrderbookEntry(
    @SerializedName("marketCode")
    private val marketCode: String? = "",
    @SerializedName("entryType")
    private val entryType: String? = "",
    @SerializedName("rate")
    private val rate: String? = "0",
    @SerializedName("action")
    val action: String? = "",
    @SerializedName("state")
    private val state: orderbook3.OrderbookEntry? = orderbook3.OrderbookEntry()
) {

    /**
     * A null state yields a new default entry on every call, so changes made to it are not kept.
     */
    fun getState(): orderbook3.OrderbookEntry {
        return state ?: orderbook3.OrderbookEntry()
    }

    fun getEntryType(): String {
        return entryType ?: ""
    }

    /**
     * The rate arrives as text and is parsed on each call rather than stored as a number.
     */
    fun getRateValue(): BigDecimal {
        // Null or empty text counts as zero, so a missing rate never reaches the parser.
        if (rate == null || rate.isEmpty()) {
            return BigDecimal.ZERO
        }

        // Any other text goes to the BigDecimal constructor, e.g. "12.50" gives 12.50, and text
        // that is not a number throws NumberFormatException.
        return BigDecimal(rate)
    }
}
