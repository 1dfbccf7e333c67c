/*
 * Gson wrapper exposing its nullable, reassignable "message" TransactionsResponse2 through
 * getModel as the timestamped model.
 */
package app.message

import api.model.TimestampedModel
import api.model.TransactionsResponse2
import com.google.gson.annotations.SerializedName

class TokenMessage(
    @SerializedName("message")
    private var message: TransactionsResponse2? = null
): TimestampedModel() {

    override fun getModel() = message
}
