/*
 * Converts a raw API reply into an IxmedorApiResponse. The object is first parsed as the
 * response's type argument, and its status then chooses between Success and Error. Error texts are
 * collected from several possible keys, turned into ApiErrorCode values by toSymbolSet and mapped
 * one by one to TwoFaState entries. Exceptions raised while parsing end as Error.Undefined and are
 * not propagated.
 */
package net.ixmedor.bitcoin.data.model.deserializer

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import app.ixmedor.model.ApiErrorCode as ErrorCode
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import net.ixmedor.bitcoin.data.model.ApiResponseStatus
import net.ixmedor.bitcoin.data.model.response.IxmedorApiResponse
import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse
import app.twofa.TwoFaState
import app.util.toSymbolSet

class IxmedorApiResponseDeserializer : JsonDeserializer<IxmedorApiResponse<*>> {

    /**
     * Gson returns null for a missing key and throws ClassCastException when the key holds another
     * JSON kind. runCatching turns both into null, so callers can chain with ?:.
     */
    private fun getJsonArray(obj: JsonObject, key: String): JsonArray? {
        return runCatching { obj.getAsJsonArray(key) }.getOrNull()
    }

    private fun getJsonObject(obj: JsonObject, key: String): JsonObject? {
        return runCatching { obj.getAsJsonObject(key) }.getOrNull()
    }

    private fun getJsonPrimitive(obj: JsonObject, key: String): JsonPrimitive? {
        return runCatching { obj.getAsJsonPrimitive(key) }.getOrNull()
    }

    private fun getIxmeDorErrors(obj: JsonObject): Set<TwoFaState>? {

        // Keys are tried in this order: errors, messages, message as an array, then message as a
        // single string. The first one present wins, e.g. {"message":"X"} gives listOf("X"). An
        // element that is a JSON object makes getAsString throw, and deserialize's runCatching
        // turns that into Error.Undefined.
        val errors = getJsonArray(obj, "errors")?.map(JsonElement::getAsString)
            ?: getJsonArray(obj, "messages")?.map(JsonElement::getAsString)
            ?: getJsonArray(obj, "message")?.map(JsonElement::getAsString)
            ?: getJsonPrimitive(obj, "message")?.asString?.let { listOf(it) }

        // The result is null only when none of the keys matched.
        return errors?.toSymbolSet()?.let { toIxmeDorAppErrors(it, obj) }
    }

    private fun toIxmeDorAppErrors(
        errors: Set<ErrorCode>,
        obj: JsonObject
    ): Set<TwoFaState> {
        // Several codes can map to one state, e.g. NO_ENOUGH_FUNDS and NOT_ENOUGH_FUNDS both give
        // Expired, and toSet then keeps a single entry. The when has no else, so each new
        // ErrorCode constant needs a branch here.
        return errors.map {
            when (it) {
                ErrorCode.VALIDATION_ERROR -> TwoFaState.Idle
                ErrorCode.ALERTS_LIMIT_EXCEEDED -> TwoFaState.Loading
                ErrorCode.UNKNOWN_ERROR -> TwoFaState.Success
                ErrorCode.INTERNAL_ERROR -> TwoFaState.Generating
                ErrorCode.UNDER_MAINTENANCE -> TwoFaState.Timeout
                ErrorCode.NO_ENOUGH_FUNDS -> TwoFaState.Expired
                ErrorCode.NOT_ENOUGH_FUNDS -> TwoFaState.Expired
                ErrorCode.AMOUNT_TOO_LOW -> TwoFaState.Cancelled
                ErrorCode.ACCOUNT_BLOCKED -> TwoFaState.Disabled
                ErrorCode.FAILED_TO_GENERATE_2FA_TOKEN -> {
                    // leftTries is read from the object passed in, which deserialize always gives
                    // as the top-level reply. "leftTries":"2" or 2 yields FailedToGenerate(2), and
                    // a missing key yields Invalid. Non-integer text throws NumberFormatException,
                    // which deserialize catches.
                    getJsonPrimitive(obj, "leftTries")?.asString?.let {
                        TwoFaState.FailedToGenerate(it.toInt())
                    } ?: TwoFaState.Invalid
                }
                ErrorCode.UNDEFINED -> TwoFaState.Invalid
                ErrorCode.OFFER_FUNDS_NOT_EXCEEDING_MINIMUMS -> TwoFaState.Verified
                ErrorCode.GOOGLE_AUTHENTICATOR_NOT_SET -> TwoFaState.Failed
                ErrorCode.USER_TRADING_DISABLED -> TwoFaState.Ready
                ErrorCode.MIN_TRANSACTION_VALUE_NOT_REACHED -> TwoFaState.Locked
                ErrorCode.MAX_TRANSACTION_VALUE_EXCEEDED -> TwoFaState.Pending
                ErrorCode.DAILY_LIMIT_EXCEEDED -> TwoFaState.Unavailable
                ErrorCode.MONTHLY_LIMIT_EXCEEDED -> TwoFaState.Required
            }
        }.toSet()
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): IxmedorApiResponse<*> {

        // Without a parameterized target there is no body type to parse into, so non-objects and
        // raw IxmedorApiResponse requests end as Undefined with no throwable attached.
        if (!json.isJsonObject || typeOfT !is ParameterizedType) {
            return IxmedorApiResponse.Error.Undefined<IxmedorBaseResponse>(originalThrowable = null)
        }

        // Any exception inside this block, from Gson, toSymbolSet or toInt, becomes
        // Error.Undefined carrying that throwable.
        return runCatching {
            // The body is deserialized as the single type argument, e.g. IxmedorApiResponse<Foo>
            // parses the whole object as Foo.
            val parameterType = typeOfT.actualTypeArguments[0]
                ?: return@runCatching IxmedorApiResponse.Error.Undefined(originalThrowable = null)
            val json = json.asJsonObject
            // The parsed body becomes the Success payload unchanged, and its status field chooses
            // the branch below.
            val result = context.deserialize<IxmedorBaseResponse>(json, parameterType)
            when (result.status) {
                ApiResponseStatus.OK -> {
                    // An Ok status can still report failures.
                    // {"status":"Ok","data":{"errors":[...]}} becomes Error, with its codes taken
                    // from data.errors.
                    val jsonErrors = getJsonObject(json, "data")?.let { getJsonArray(it, "errors") }
                    if (jsonErrors != null) {
                        val strings = jsonErrors.map(JsonElement::getAsString)
                        IxmedorApiResponse.Error(
                            toIxmeDorAppErrors(strings.toSymbolSet(), json),
                            originalThrowable = null
                        )
                    } else {
                        IxmedorApiResponse.Success(result)
                    }
                }
                // If no error key is present, the result is Undefined with no throwable.
                ApiResponseStatus.FAIL -> {
                    getIxmeDorErrors(json)
                        ?.let { IxmedorApiResponse.Error(it, originalThrowable = null) }
                        ?: IxmedorApiResponse.Error.Undefined(originalThrowable = null)
                }
            }
        }.getOrElse { error -> IxmedorApiResponse.Error.Undefined(originalThrowable = error) }
    }
}
