package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import com.google.gson.annotations.SerializedName as c_2

/**
 * Request body whose "data" field is carried as a String, not a nested object.
 */
data class CreateTwoFactorAuthenticationOperationRequestBody(
    @field:c_2("permission")
    val permission: String,
    @field:c_2("data")
    val data: String
)
