/*
 * Gson adapter that turns a compact trade JSON object into a Transaction and throws
 * JsonParseException for non-objects.
 */
package net.ixmedor.bitcoin.data.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import app.ixmedor.model.OrderSide
import app.trading.model.Transaction
import java.lang.reflect.Type

class TransactionDeserializer: JsonDeserializer<Transaction> {

    override fun deserialize(
        json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
    ): Transaction {
        if (json.isJsonObject.not()) {
            throw JsonParseException("Could not parse 'Transaction' from non-object json: $json")
        }

        val data = json.asJsonObject
        // Every field is mandatory. t is read as a Long, a as the quantity and r as the rate, both
        // as BigDecimal, and ty is mapped to an OrderSide through OrderSide.fromCode.
        return Transaction(
            id = data["id"].asString,
            time = data["t"].asLong,
            quantity = data["a"].asBigDecimal,
            rate = data["r"].asBigDecimal,
            type = OrderSide.fromCode(data["ty"].asString)
        )
    }
}
