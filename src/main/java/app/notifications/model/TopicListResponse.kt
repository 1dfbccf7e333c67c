/*
 * API response whose data payload, the topic list, may be null.
 */
package app.notifications.model

import api.ApiResponse
import com.google.gson.annotations.SerializedName

class TopicListResponse(
    @SerializedName("data") val data: TopicList?,
) : ApiResponse()
