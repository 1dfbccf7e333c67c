/*
 * Gson adapter that turns a notification whose content is a JSON-encoded string into a typed
 * NotificationContentDTO. It parses the string with the injected JsonParser, reads
 * notificationType through the context and delegates to the Deposit or Withdraw subtype. Any other
 * type, a missing type or a failing delegate yields null.
 */
package net.ixmedor.bitcoin.data.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.lang.reflect.Type
import net.ixmedor.bitcoin.data.model.response.notification.NotificationContentDTO
import net.ixmedor.bitcoin.data.model.response.notification.NotificationTypeDTO

class NotificationContentDTODeserializer(
    private val jsonParser: JsonParser
): JsonDeserializer<NotificationContentDTO> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): NotificationContentDTO? {
        // The notification content arrives as a JSON-encoded string
        val jsonObject = jsonParser.parse(json.asString).asJsonObject
        // Only the type lookup and the delegation sit inside runCatching. json.asString and the
        // parse run before it, so their exceptions reach Gson instead of becoming null.
        return runCatching<NotificationContentDTO?> {
            val notificationType = jsonObject.getOrNull("notificationType")?.let {
                context.deserialize<NotificationTypeDTO>(
                    it,
                    NotificationTypeDTO::class.java
                )
            } ?: return@runCatching null

            when (notificationType) {
                NotificationTypeDTO.TRANSACTION_COMPLETED,
                NotificationTypeDTO.LOGIN_NOTIFICATION -> null // not supported
                NotificationTypeDTO.DEPOSIT_NOTIFICATION ->
                    context.deserialize(jsonObject, NotificationContentDTO.Deposit::class.java)
                NotificationTypeDTO.WITHDRAW_NOTIFICATION ->
                    context.deserialize(jsonObject, NotificationContentDTO.Withdraw::class.java)
            }
        }.getOrNull()
    }
}
