/*
 * Holds one page of notifications, read from the JSON keys "items" and "nextPage", plus the base
 * response fields.
 */
package net.ixmedor.bitcoin.data.model.response.notification

import com.google.gson.annotations.SerializedName
import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse

data class GetNotificationsResponse(
    @SerializedName("items")
    val items: List<NotificationDTO>,
    @SerializedName("nextPage")
    val nextPage: String?
) : IxmedorBaseResponse()
