/*
 * Gson adapter that builds MarketStats from a compact JSON object and fails on non-object input.
 */
package net.ixmedor.bitcoin.data.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import market.Market
import stats.MarketStats

class StatsDeserializer : JsonDeserializer<MarketStats> {

    override fun deserialize(
        json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
    ): MarketStats {
        if (json.isJsonObject.not()) {
            throw JsonParseException("Could not parse 'Stats' from non-object json: $json")
        }

        val data = json.asJsonObject
        // h, l and r24h are optional, and a missing key or JSON null gives null for each of them.
        // The two null checks are written differently but behave the same. v is required, and m is
        // passed to the context's Market adapter.
        return MarketStats(
            market = context.deserialize(data["m"], Market::class.java),
            high = data["h"]?.let { if (it.isJsonNull) null else it.asBigDecimal },
            low = data["l"]?.let { if (it.isJsonNull) null else it.asBigDecimal },
            volume = data["v"].asBigDecimal,
            dayOpen = data["r24h"]?.takeIf { it.isJsonNull.not() }?.asBigDecimal
        )
    }
}
