/*
 * Gson wrapper exposing its nullable "message" TradeHistoryItem through getModel as the
 * timestamped model.
 */
package app.message

import api.model.TimestampedModel
import com.google.gson.annotations.SerializedName
import market.offers.TradeHistoryItem

class ProfileMessage(
    @SerializedName("message")
    private val message: TradeHistoryItem? = null
): TimestampedModel() {

    override fun getModel() = message
}
