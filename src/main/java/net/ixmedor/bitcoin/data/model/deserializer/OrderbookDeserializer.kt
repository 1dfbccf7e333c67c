/*
 * Gson adapter that builds an Orderbook entry from a JSON object, with an optional nested state
 * that is handed to the context.
 */
package net.ixmedor.bitcoin.data.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import market.Market
import orderbook.Orderbook
import orderbook.OrderbookAction
import orderbook.OrderbookState
import orderbook.OrderbookType

class OrderbookDeserializer : JsonDeserializer<Orderbook> {

    override fun deserialize(
        json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
    ): Orderbook {
        if (json.isJsonObject.not()) {
            throw JsonParseException("Could not parse 'Orderbook' from non-object json: $json")
        }

        val data = json.asJsonObject
        // rate is read twice, once as a BigDecimal and once as the unchanged string, so text such
        // as "0.10" keeps its trailing zero in rateText. state is the only optional field. An
        // absent key or JSON null gives null, and anything else is deserialized by the context as
        // OrderbookState. All other keys are required.
        return Orderbook(
            marketCode = context.deserialize(data["marketCode"], Market::class.java),
            type = OrderbookType.fromCode(data["entryType"].asString),
            rate = data["rate"].asBigDecimal,
            rateText = data["rate"].asString,
            action = OrderbookAction.fromCode(data["action"].asString),
            state = data["state"]
                ?.takeIf { it.isJsonNull.not() }
                ?.let { context.deserialize(it, OrderbookState::class.java) }
        )
    }
}
