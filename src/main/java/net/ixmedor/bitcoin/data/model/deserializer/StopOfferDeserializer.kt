/*
 * Gson adapter that creates a StopOffer from a JSON object and raises JsonParseException for
 * non-object input.
 */
package net.ixmedor.bitcoin.data.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import market.Market
import offers.OfferType
import offers.StopOffer
import offers.StopOfferMode
import offers.StopOfferStatus

class StopOfferDeserializer : JsonDeserializer<StopOffer> {

    override fun deserialize(
        json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
    ): StopOffer {
        if (json.isJsonObject.not()) {
            throw JsonParseException("Could not parse 'StopOffer' from non-object json: $json")
        }

        val data = json.asJsonObject
        // Every key is required and read directly, so a missing one throws. status, type and mode
        // each pass through their own enum parser, createdAt is read as a Long, and market goes to
        // the context's Market adapter. flags is deserialized as Array<String> and then converted
        // to a List, so ["a","b"] becomes listOf("a","b").
        return StopOffer(
            id = data["id"].asString,
            operationId = data["operationId"].asString,
            userId = data["userId"].asString,
            market = context.deserialize(data["market"], Market::class.java),
            amount = data["amount"].asBigDecimal,
            rate = data["rate"].asBigDecimal,
            stopRate = data["stopRate"].asBigDecimal,
            status = StopOfferStatus.parser.parse(data["status"].asString),
            type = OfferType.parser.parse(data["type"].asString),
            mode = StopOfferMode.parser.parse(data["mode"].asString),
            createdAt = data["createdAt"].asLong,
            flags = context.deserialize<Array<String>>(data["flags"], Array<String>::class.java)
                .toList()
        )
    }
}
