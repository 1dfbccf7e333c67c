/*
 * Turns a market code string such as "abc-xyz" into a Market of two currency codes. Each parsed
 * Market is stored in the MarketsCache passed in, so later replies with the same code get the
 * cached instance back.
 */
package net.ixmedor.bitcoin.data.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import market.Market
import net.ixmedor.bitcoin.data.model.MarketsCache

class MarketDeserializer(private val marketsCache: MarketsCache) : JsonDeserializer<Market> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Market {

        if (!json.isJsonPrimitive) {
            throw JsonParseException("Could not parse 'Market' from non-primitive json: $json")
        }

        // Locale-independent so codes keep plain ASCII letters on every device
        val marketCode = json.asJsonPrimitive.asString.uppercase()

        // The cache is keyed by the uppercased code, so "abc-xyz" and "ABC-XYZ" share one entry.
        marketsCache.getMarketByCode(marketCode)?.also { market ->
            return market
        }

        val parts = SPLIT_PATTERN.split(marketCode)

        // There must be exactly one dash: "A-B-C" splits into three parts and "AB" into one, and
        // both are rejected.
        if (parts.size != 2) {
            throw JsonParseException("Invalid market code: $marketCode")
        }

        // Two threads parsing the same new code may each build a Market; the later put replaces
        // the earlier one.
        return Market(
            firstCurrency = parts[0],
            secondCurrency = parts[1]
        ).also { market -> marketsCache.putMarket(marketCode, market) }

    }

    companion object {

        private val SPLIT_PATTERN = "-".toRegex()

    }
}
