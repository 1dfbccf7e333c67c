/*
 * Gson adapter that builds an Offer from a JSON object and rejects any other JSON shape with
 * JsonParseException.
 */
package net.ixmedor.bitcoin.data.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import market.Market
import offers.Offer
import offers.OfferAction
import offers.OfferState
import offers.OfferType

class OfferDeserializer : JsonDeserializer<Offer> {

    override fun deserialize(
        json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
    ): Offer {
        if (json.isJsonObject.not()) {
            throw JsonParseException("Could not parse 'Offer' from non-object json: $json")
        }

        val data = json.asJsonObject
        // Every field is required. A missing key makes get return null, and the asString or
        // asBigDecimal call that follows then throws. Market and state go to whatever adapters the
        // context holds, while entryType and action pass through the enum parsers.
        return Offer(
            id = data["id"].asString,
            market = context.deserialize(data["market"], Market::class.java),
            type = OfferType.parser.parse(data["entryType"].asString),
            rate = data["rate"].asBigDecimal,
            action = OfferAction.parser.parse(data["action"].asString),
            state = context.deserialize(data["state"], OfferState::class.java)
        )
    }
}
