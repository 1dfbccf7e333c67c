/*
 * Null-returning JsonObject lookup helpers used by the deserializers in this package.
 */
@file:JvmName("NotificationContentDTODeserializerKt")

package net.ixmedor.bitcoin.data.model.deserializer

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Any exception thrown by get is swallowed and becomes null.
 */
internal fun JsonObject.getOrNull(name: String): JsonElement? = runCatching { this.get(name) }
    .getOrNull()

private fun JsonObject.getStringOrNull(name: String): String? = runCatching { this.get(name).asString }
    .getOrNull()
