/*
 * Gson adapter that reads an error code string and resolves it through ApiErrorCode.fromCode;
 * non-primitive JSON throws JsonParseException.
 */
package net.ixmedor.bitcoin.data.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import app.ixmedor.model.ApiErrorCode as ErrorCode
import java.lang.reflect.Type

class ErrorCodeDeserializer : JsonDeserializer<ErrorCode> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ErrorCode {
        // Numbers and booleans are accepted and passed on in their string form.
        val initialValue: String = if (json.isJsonPrimitive) {
            json.asString
        } else {
            throw JsonParseException("Could not parse 'ErrorCode' from non-primitive json: $json")
        }
        return ErrorCode.fromCode(initialValue)
    }
}
