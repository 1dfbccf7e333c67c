/*
 * Gson model mapping topic names to enabled flags; the map may be null.
 */
package app.notifications.model

import com.google.gson.annotations.SerializedName

class NotificationSettings(

    @SerializedName("notificationTopics") val notificationTopics: Map<String, Boolean>?,
)
