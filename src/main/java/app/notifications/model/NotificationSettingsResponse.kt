/*
 * API response whose data payload, the notification settings, may be null.
 */
package app.notifications.model

import api.ApiResponse
import com.google.gson.annotations.SerializedName

class NotificationSettingsResponse(
    @SerializedName("data") val data: NotificationSettings?,
) : ApiResponse()
