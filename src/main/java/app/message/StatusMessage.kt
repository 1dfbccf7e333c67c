/*
 * Gson wrapper exposing its nullable "message" OfferActionRequest through getModel as the
 * timestamped model.
 */
package app.message

import api.model.OfferActionRequest
import api.model.TimestampedModel
import com.google.gson.annotations.SerializedName

class StatusMessage(
    @SerializedName("message")
    private val message: OfferActionRequest? = null
): TimestampedModel() {

    override fun getModel() = message
}
