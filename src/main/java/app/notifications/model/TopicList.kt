/*
 * Gson wrapper holding a nullable list of TopicInfo entries from the API.
 */
package app.notifications.model

import com.google.gson.annotations.SerializedName

class TopicList(

    @SerializedName("topics") val topics: List<TopicInfo>?,
)
