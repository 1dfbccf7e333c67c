/*
 * Gson adapter that reads an OrderbookState from a JSON object keyed by short two-letter names.
 */
package net.ixmedor.bitcoin.data.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import orderbook.OrderbookState

class OrderbookStateDeserializer : JsonDeserializer<OrderbookState> {

    override fun deserialize(
        json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
    ): OrderbookState {
        if (json.isJsonObject.not()) {
            throw JsonParseException("Could not parse 'OrderbookState' from non-object json: $json")
        }

        val data = json.asJsonObject
        // "ra" is read both as a string and as a BigDecimal, so rateText keeps the exact text, for
        // example "1.50", while exchangeRate holds the number. Every key is required, and the
        // value of co must fit in an Int.
        return OrderbookState(
            rateText = data["ra"].asString,
            exchangeRate = data["ra"].asBigDecimal,
            currentAmount = data["ca"].asBigDecimal,
            startAmount = data["sa"].asBigDecimal,
            previousAmount = data["pa"].asBigDecimal,
            offersCount = data["co"].asInt,
        )
    }
}
