/*
 * Gson adapter that reads a JSON primitive and resolves it through getByCode, so an unknown status
 * becomes FAIL rather than a parse error.
 */
package net.ixmedor.bitcoin.data.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import net.ixmedor.bitcoin.data.model.ApiResponseStatus

class ApiResponseStatusDeserializer : JsonDeserializer<ApiResponseStatus> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ApiResponseStatus {
        // Numbers and booleans are primitives too and are read in their string form, e.g. 1
        // becomes "1" and then FAIL; objects and arrays throw.
        val initialValue: String = if (json.isJsonPrimitive) {
            json.asString
        } else {
            throw JsonParseException("Could not parse 'ApiResponseStatus' from non-primitive json: $json")
        }
        return ApiResponseStatus.getByCode(initialValue)
    }
}
