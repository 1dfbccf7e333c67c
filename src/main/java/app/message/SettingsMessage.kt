/*
 * Gson wrapper exposing its nullable "message" OfferEntry through getModel as the timestamped
 * model.
 */
package app.message

import api.model.OfferEntry
import api.model.TimestampedModel
import com.google.gson.annotations.SerializedName

class SettingsMessage(
    @SerializedName("message")
    private val message: OfferEntry? = null
): TimestampedModel() {

    override fun getModel() = message
}
