/*
 * Gson request body for a push token. Only previousToken may be null, while provider type and
 * language are required.
 */
package app.notifications.model

import com.google.gson.annotations.SerializedName

class TokenRequest(
    @SerializedName("previousToken") private val previousToken: String?,
    @SerializedName("token") private val newToken: String,
    @SerializedName("type") private val type: PushProvider,
    @SerializedName("language") private val languageCode: String,
)
