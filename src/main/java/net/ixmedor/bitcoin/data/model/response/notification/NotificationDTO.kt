/*
 * One notification in a page: id and creationTime are required, while readTime and content are
 * nullable and may be missing.
 */
package net.ixmedor.bitcoin.data.model.response.notification

import com.google.gson.annotations.SerializedName

data class NotificationDTO(
    @SerializedName("id")
    val id: String,
    @SerializedName("readTime")
    val readTime: String?,
    @SerializedName("creationTime")
    val creationTime: Long,
    @SerializedName("content")
    val content: NotificationContentDTO?,
)
