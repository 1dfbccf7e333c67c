/*
 * Lists four notification kinds; each SerializedName equals its constant's name, so Gson reads and
 * writes exactly these upper-case strings.
 */
package net.ixmedor.bitcoin.data.model.response.notification

import com.google.gson.annotations.SerializedName

enum class NotificationTypeDTO {
    @SerializedName("TRANSACTION_COMPLETED")
    TRANSACTION_COMPLETED,

    @SerializedName("DEPOSIT_NOTIFICATION")
    DEPOSIT_NOTIFICATION,

    @SerializedName("WITHDRAW_NOTIFICATION")
    WITHDRAW_NOTIFICATION,

    @SerializedName("LOGIN_NOTIFICATION")
    LOGIN_NOTIFICATION,
}
