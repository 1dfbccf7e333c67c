/*
 * Gson wrapper whose "message" field, defaulting to a new OrderbookUpdate, getModel returns as
 * payload.
 */
package app.message

import api.model.OrderbookUpdate
import api.model.TimestampedModel
import com.google.gson.annotations.SerializedName

class AccountMessage(
    @SerializedName("message")
    private val message: OrderbookUpdate? = OrderbookUpdate()
): TimestampedModel() {

    override fun getModel() = message
}
