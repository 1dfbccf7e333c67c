/*
 * Gson wrapper exposing its nullable "message" Balance through getModel as the timestamped model.
 */
package app.message

import api.model.TimestampedModel
import app.exchange.model.Balance
import com.google.gson.annotations.SerializedName

class ArticleMessage(
    @SerializedName("message")
    private val message: Balance? = null
): TimestampedModel() {

    override fun getModel() = message
}
