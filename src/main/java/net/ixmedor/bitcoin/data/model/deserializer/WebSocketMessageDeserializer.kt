/*
 * Gson adapter that picks the concrete WebSocket Message subtype from the action field and leaves
 * the rest of the parsing to the context. Non-object JSON, a missing action, unknown or unhandled
 * actions and exceptions from the delegates are each logged and returned as Invalid, the
 * EmptyMessage alias, rather than as an exception.
 */
package net.ixmedor.bitcoin.data.model.deserializer

import app.websocket.model.Action
import app.websocket.model.ActionRequest
import app.websocket.model.EmptyMessage as Invalid
import app.websocket.model.Message
import app.websocket.model.PushMessage
import app.websocket.model.ResponseMessage
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import logging.Logger

class WebSocketMessageDeserializer : JsonDeserializer<Message> {

    /**
     * ACTION is used as a discriminator property for WebSocket message type.
     */
    override fun deserialize(
        json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
    ): Message {
        val hasActionElement = json.isJsonObject && json.asJsonObject.has(ACTION_KEY)

        if (hasActionElement.not()) {
            Logger.warning("Not a json object or missing 'action' attribute. Body '$json'")
            return Invalid
        }

        val body = json.asJsonObject
        // runCatching also covers asString on an action value that is not a primitive, such as a
        // nested object.
        return runCatching {
            // fromCode gives null for an unrecognised code, which takes the null branch.
            // Recognised actions that have no branch here fall through to else.
            when (val action = Action.fromCode(body[ACTION_KEY].asString)) {
                Action.PUSH -> context.deserialize(json, PushMessage::class.java)
                // Both confirm actions share the ActionRequest shape.
                Action.PUBLIC_CONFIRM, Action.PRIVATE_CONFIRM ->
                    context.deserialize<ActionRequest>(json, ActionRequest::class.java)
                Action.SNAPSHOT -> context.deserialize(json, ResponseMessage::class.java)
                null -> Invalid.also { Logger.warning("Unsupported action code received: '${body[ACTION_KEY]}'") }
                else -> Invalid.also { Logger.warning("Action not defined for parse: '$action'") }
            }
        }.getOrElse { error ->
            Invalid.also { Logger.error(error, "Unexpected error while parsing message. Body: '$body'") }
        }
    }

    companion object {
        /**
         * ACTION is used as a discriminator property for WebSocket message type.
         */
        private const val ACTION_KEY = "action"
    }
}
