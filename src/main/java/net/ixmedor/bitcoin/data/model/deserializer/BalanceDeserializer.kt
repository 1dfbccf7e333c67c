/*
 * Builds a Balance from a JSON object by reading seven named fields. The currency code goes
 * through Currency.createDefaultDecimals, and the three fund amounts are read as BigDecimal.
 */
package net.ixmedor.bitcoin.data.model.deserializer

import ui.Balance
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import app.currency3.Currency
import java.lang.reflect.Type

class BalanceDeserializer : JsonDeserializer<Balance> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Balance {
        if (json.isJsonObject) {
            val jsonObject = json.asJsonObject
            // Every key is required: a missing key makes jsonObject[key] null and the access then
            // throws. A non-numeric amount makes asBigDecimal throw. BigDecimal keeps decimal
            // digits exact, so "0.1" stays 0.1.
            return Balance(
                id = jsonObject["id"].asString,
                userId = jsonObject["userId"].asString,
                name = jsonObject["name"].asString,
                currency = Currency.createDefaultDecimals(jsonObject["currency"].asString),
                availableFunds = jsonObject["availableFunds"].asBigDecimal,
                totalFunds = jsonObject["totalFunds"].asBigDecimal,
                lockedFunds = jsonObject["lockedFunds"].asBigDecimal
            )
        } else throw JsonParseException("Could not parse 'Balance' from non-object json: $json")
    }
}
