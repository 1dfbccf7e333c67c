/*
 * Gson adapter that builds the app's Ticker model, imported here as MarketTicker, from a JSON
 * object.
 */
package net.ixmedor.bitcoin.data.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import app.ixmedor.model.Ticker as MarketTicker
import java.lang.reflect.Type
import market.Market

class TickerDeserializer : JsonDeserializer<MarketTicker> {
    override fun deserialize(
        json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
    ): MarketTicker {
        if (json.isJsonObject.not()) {
            throw JsonParseException("Could not parse 'Ticker' from non-object json: $json")
        }

        val data = json.asJsonObject
        // market is nested: only the code member of the market object is handed to the Market
        // adapter, and a missing market object throws. highestBid, lowestAsk, rate and
        // previousRate each become null when absent or JSON null, with the two styles of check
        // behaving the same. time is required.
        return MarketTicker(
            market = context.deserialize(
                data["market"].asJsonObject["code"],
                Market::class.java
            ),
            highestBid = data["highestBid"]?.let { if (it.isJsonNull) null else it.asBigDecimal },
            lowestAsk = data["lowestAsk"]?.let { if (it.isJsonNull) null else it.asBigDecimal },
            rate = data["rate"]?.let { if (it.isJsonNull) null else it.asBigDecimal },
            previousRate = data["previousRate"]?.takeIf { it.isJsonNull.not() }?.asBigDecimal,
            time = data["time"].asLong,
        )
    }
}
