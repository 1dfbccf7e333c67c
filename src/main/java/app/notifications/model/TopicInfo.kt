/*
 * Gson topic model; the name and the description map may be null.
 */
package app.notifications.model

import com.google.gson.annotations.SerializedName

class TopicInfo(

    @SerializedName("name") val name: String?,
    @SerializedName("description") val description: Map<String, String>?,
)
