/*
 * Permission plus payload for Gson; data is written as a quoted JSON string, never as a nested
 * object.
 */
package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import com.google.gson.annotations.SerializedName

data class CreateTwoFactorAuthenticationOperationRequestBody(
    @field:SerializedName("permission")
    val permission: String,
    @field:SerializedName("data")
    val data: String
)
