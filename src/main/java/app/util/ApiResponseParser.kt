/*
 * Turns a websocket snapshot message body into a typed IxmedorApiResponse with Gson. A null body
 * is parsed as an empty JSON object, and any parsing exception is logged and returned as
 * Error.Undefined instead of being thrown.
 */
package app.util

import app.websocket.model.ResponseMessage
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import logging.Logger
import net.ixmedor.bitcoin.data.model.response.IxmedorApiResponse
import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse

class ApiResponseParser(
    private val gson: Gson
) {

    private fun <T : IxmedorBaseResponse> parseResponse(
        json: JsonElement,
        clazz: Class<T>
    ): IxmedorApiResponse<T> =
        runCatching {
            // Builds the full IxmedorApiResponse<clazz> type at runtime, because T is erased and
            // Gson needs the concrete type argument to deserialize the payload.
            val type = TypeToken.getParameterized(IxmedorApiResponse::class.java, clazz).type
            gson.fromJson<IxmedorApiResponse<T>>(json, type)
        }
            .onFailure { Logger.log("Could not parse json as object of type ${clazz.simpleName}. Json: $json") }
            .getOrElse { IxmedorApiResponse.Error.Undefined(it) }

    fun <T : IxmedorBaseResponse> parseSnapshot(
        snapshotMessage: ResponseMessage,
        clazz: Class<T>
    ): IxmedorApiResponse<T> = parseResponse(snapshotMessage.body ?: JsonObject(), clazz)

}
