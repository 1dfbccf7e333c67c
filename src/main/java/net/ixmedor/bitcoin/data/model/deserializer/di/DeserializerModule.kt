/*
 * Dagger module that makes the app's Gson deserializers available as JsonDeserializer<*> and
 * supplies a JsonParser. The abstract @Binds methods have no body, because Dagger reads each
 * parameter type as the implementation to hand out, so every deserializer class must itself be
 * injectable. The parser comes from a companion provider because an abstract module has no
 * instance on which to call a method.
 */
package net.ixmedor.bitcoin.data.model.deserializer.di

import com.google.gson.JsonDeserializer
import com.google.gson.JsonParser
import dagger.Binds
import dagger.Module
import dagger.Provides
import net.ixmedor.bitcoin.data.model.deserializer.ApiResponseStatusDeserializer
import net.ixmedor.bitcoin.data.model.deserializer.BalanceDeserializer
import net.ixmedor.bitcoin.data.model.deserializer.IxmedorApiResponseDeserializer
import net.ixmedor.bitcoin.data.model.deserializer.NotificationContentDTODeserializer
import net.ixmedor.bitcoin.data.model.deserializer.WebSocketMessageDeserializer

@Module
abstract class DeserializerModule {
    @Binds
    abstract fun bindWebSocketMessageDeserializer(deserializer: WebSocketMessageDeserializer): JsonDeserializer<*>

    @Binds
    abstract fun bindNotificationDTODeserializer(deserializer: NotificationContentDTODeserializer): JsonDeserializer<*>

    @Binds
    abstract fun bindBalanceDeserializer(deserializer: BalanceDeserializer): JsonDeserializer<*>

    @Binds
    abstract fun bindIxmedorApiResponseDeserializer(deserializer: IxmedorApiResponseDeserializer): JsonDeserializer<*>

    @Binds
    abstract fun bindApiResponseStatusDeserializer(deserializer: ApiResponseStatusDeserializer): JsonDeserializer<*>

    companion object {
        // @JvmStatic makes this a static method on the module class, which Dagger can call without
        // an instance; since the method is unscoped, each injection gets a new JsonParser.
        @JvmStatic
        @Provides
        fun provideJsonParser(): JsonParser {
            return JsonParser()
        }
    }
}
