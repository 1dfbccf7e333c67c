/*
 * Gson wrapper that exposes the nullable ExchangeTicker parsed from "message" as the timestamped
 * model through getModel.
 */
package app.message

import api.model.TimestampedModel
import app.ticker2.IxmedorTicker as ExchangeTicker
import com.google.gson.annotations.SerializedName

class DetailMessage(
    @SerializedName("message")
    private val message: ExchangeTicker? = null
): TimestampedModel() {

    override fun getModel() = message
}
