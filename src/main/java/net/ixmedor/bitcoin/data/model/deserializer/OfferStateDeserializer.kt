/*
 * Gson adapter that maps an offer-state JSON object onto OfferState and throws JsonParseException
 * for non-object input.
 */
package net.ixmedor.bitcoin.data.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import market.Market
import offers.OfferMode
import offers.OfferState
import offers.OfferType

class OfferStateDeserializer : JsonDeserializer<OfferState> {

    override fun deserialize(
        json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
    ): OfferState {
        if (json.isJsonObject.not()) {
            throw JsonParseException("Could not parse 'OfferState' from non-object json: $json")
        }

        val data = json.asJsonObject
        // All eleven properties are mandatory and read directly, so an absent key fails with an
        // exception. The JSON names differ from the model: entryType feeds offerType and offerId
        // feeds id. Amounts and rate are read as BigDecimal, which keeps the decimal text exact.
        // time is read as a Long, and mode goes through OfferMode.parser.
        return OfferState(
            market = context.deserialize(data["market"], Market::class.java),
            offerType = OfferType.parser.parse(data["entryType"].asString),
            id = data["offerId"].asString,
            currentAmount = data["currentAmount"].asBigDecimal,
            lockedAmount = data["lockedAmount"].asBigDecimal,
            rate = data["rate"].asBigDecimal,
            startAmount = data["startAmount"].asBigDecimal,
            time = data["time"].asLong,
            postOnly = data["postOnly"].asBoolean,
            mode = OfferMode.parser.parse(data["mode"].asString),
            receivedAmount = data["receivedAmount"].asBigDecimal
        )
    }
}
